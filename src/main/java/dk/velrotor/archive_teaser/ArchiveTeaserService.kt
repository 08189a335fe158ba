/*
 * Fetches archive teasers from the content API, always passing "android" as the platform ahead of
 * the caller's titles, years and deviation days.
 */
package dk.velrotor.archive_teaser

import com.velrotor.reader.base.model.ArchiveTeaserJson
import com.velrotor.reader.base.network.api.ContentApi

class ArchiveTeaserService(private val contentApi: ContentApi) {

    suspend fun getArchiveTeaser(
        titles: String, years: String, deviationDays: String
    ): ArchiveTeaserJson {
        return contentApi.getArchiveTeaser("android", titles, years, deviationDays)
    }
}

/*
 * Moshi model for an archive teaser response: a list of year strings plus archive entries, each
 * with catalog and folder ids, dates kept as raw strings, and image alternatives. Generated
 * adapters parse each level; only the two availability dates may be null, so a missing or null
 * value for any other field fails parsing.
 */
package com.velrotor.reader.base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArchiveTeaserJson(
    @Json(name = "years") val years: List<String>,
    @Json(name = "items") val items: List<TeaserArchive>
) {
    @JsonClass(generateAdapter = true)
    data class TeaserArchive(
        @Json(name = "customer") val customer: String,
        @Json(name = "catalog") val catalog: Int,
        @Json(name = "folder_id") val folderId: Long,
        @Json(name = "spread_version") val spreadVersion: Int,
        @Json(name = "pages") val pages: Int,
        @Json(name = "publication_date") val publicationDate: String,
        @Json(name = "available_from") val availableFrom: String?,
        @Json(name = "available_to") val availableTo: String?,
        @Json(name = "title") val title: String,
        @Json(name = "image_alternatives") val imageAlternatives: List<TeaserArchiveImage>,
    ) {
        /**
         * Width and height arrive as strings, not numbers, so callers must parse them before using
         * them for sizing.
         */
        @JsonClass(generateAdapter = true)
        data class TeaserArchiveImage(
            @Json(name = "url") val url: String,
            @Json(name = "width") val width: String,
            @Json(name = "height") val height: String,
        )
    }
}

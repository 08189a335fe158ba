/*
 * Settings parsed by Moshi from snake_case JSON keys. They give the directory and file the
 * podcasts are read from, a show-all toggle, an optional cap on displayed items, and an optional
 * exact podcast title filter.
 */
package at.apa.pdfwlclient.derstandard.specialpodcast

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

@JsonClass(generateAdapter = true)
class SpecialPodcastModuleConfiguration(
    @Json(name = "directory")
    val directory: String?,
    @Json(name = "enable_show_all_button")
    val enableShowAllButton: Boolean,
    @Json(name = "file_name")
    val fileName: String?,
    @Json(name = "limit")
    val limit: Int?,
    @Json(name = "title")
    val title: String?,
) : ModuleItemConfiguration()

/*
 * Configuration read from JSON under snake_case keys; enable_show_all_button defaults to true when
 * absent, while the other four properties have no default and accept null.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SpecialPodcastModuleConfiguration(
  @Json(name = "directory") val directory: String?,
  @Json(name = "enable_show_all_button") val enableShowAllButton: Boolean = true,
  @Json(name = "file_name") val fileName: String?,
  @Json(name = "limit") val limit: Int?,
  @Json(name = "title") val title: String?
) : ModuleItemConfiguration()

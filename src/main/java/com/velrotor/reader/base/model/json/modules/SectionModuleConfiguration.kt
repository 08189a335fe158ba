/*
 * Module settings with two flags, disableAutoHide and showFirstSection, both false by default, and
 * an optional list of title strings.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SectionModuleConfiguration(@Json(name = "disableAutoHide") val disableAutoHide: Boolean = false,
                                      @Json(name = "showFirstSection") val showFirstSection: Boolean = false,
                                      @Json(name = "titles") val titles: List<String>?) : ModuleItemConfiguration()

/*
 * Module settings with an optional demo title and a showBanner flag that defaults to false.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DemoModuleConfiguration(@Json(name = "demoTitle") val demoTitle: String?,
                                   @Json(name = "showBanner") val showBanner: Boolean = false) : ModuleItemConfiguration()

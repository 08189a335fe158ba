/*
 * Holds a web view module's settings and extends ModuleItemConfiguration; Moshi generates its
 * adapter, and the three Boolean flags take their declared defaults when absent.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WebviewModuleConfiguration(
        @Json(name = "disableCache")
        val disableCache: Boolean = false,
    @Json(name = "hardwareAccelerated")
    val hardwareAccelerated: Boolean = true,
    @Json(name = "openInternally")
    val openInternally: Boolean = true,
        @Json(name = "url")
        val url: String?) : ModuleItemConfiguration()

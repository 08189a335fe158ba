/*
 * Module settings holding a limit that defaults to 10 when not given.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YoutubeModuleConfiguration(@Json(name = "limit") val limit: Int = 10) : ModuleItemConfiguration()

/*
 * Module settings holding a single size value that defaults to 0.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpacerModuleConfiguration(@Json(name = "size") val size: Int = 0) : ModuleItemConfiguration()

/*
 * Module settings read by Moshi whose years and deviation_days values arrive as nullable strings,
 * not numbers.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArchiveTeaserModuleConfiguration(@Json(name = "years") val years: String?,
                                            @Json(name = "deviation_days") val deviationDays: String?) : ModuleItemConfiguration()

/*
 * Module settings with an archive flag, default false, and a maximumDays count, default 0, read by
 * Moshi.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArchiveModuleConfiguration(@Json(name = "archive") val archive: Boolean = false,
                                      @Json(name = "maximumDays") val maximumDays: Int = 0) : ModuleItemConfiguration()

/*
 * A data class with one required title string, mapped to the JSON key "title" by a Moshi-generated
 * adapter.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookmarksModuleConfiguration(@Json(name = "title")
                                        val title: String) : ModuleItemConfiguration()

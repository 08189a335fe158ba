/*
 * Search module settings: the JSON key "extra_titles" fills extraTitlesToSearch, a string list
 * that stays null when absent.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchModuleConfiguration(
    @Json(name = "extra_titles") val extraTitlesToSearch: List<String>? = null
) : ModuleItemConfiguration()

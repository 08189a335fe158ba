/*
 * Holds the JSON settings for an article teaser module: narration filters, titles, a teaser limit
 * and categories.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's code generation builds the adapter for this class, and keys missing from the JSON fall
 * back to the listed defaults, so an absent teaserLimit reads as 10.
 */
@JsonClass(generateAdapter = true)
data class ArticleTeaserModuleConfiguration (
        @Json(name = "excludeNarratedArticles") val excludeNarratedArticles :Boolean = false,
        @Json(name = "excludeNonNarratedArticles") val excludeNonNarratedArticles :Boolean = false,
        @Json(name = "titles") val titles :List<String>?,
        @Json(name = "teaserLimit") val teaserLimit :Int = 10,
        @Json(name = "categories") val categories :List<String> = emptyList()
) : ModuleItemConfiguration()

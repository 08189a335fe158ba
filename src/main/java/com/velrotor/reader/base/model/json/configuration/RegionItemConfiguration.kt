/*
 * Holds one region's settings as read from JSON, with every property nullable so any key may be
 * null or missing; the @Json names map keys such as image_url and title to differently named
 * properties.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true pairs this class with RegionItemConfigurationJsonAdapter for Moshi.
 */
@JsonClass(generateAdapter = true)
data class RegionItemConfiguration(
        @Json(name = "id")
        val id: Int?,
        @Json(name = "image_url")
        val imageURL: String?,
        @Json(name = "title")
        val regionTitle: String?,
        @Json(name = "titles")
        val listOfTitles: List<String>?,
        @Json(name = "webViewUrl")
        val webViewUrl: String?,
        @Json(name = "audio")
        val audio: AudioConfiguration?,
        @Json(name = "newestIssueMode")
        val newestIssueMode: String?,
        @Json(name = "backgroundColor")
        val backgroundColor: String?,
        @Json(name = "exposeExternalBuy")
        val exposeExternalBuy: ExposeExternalBuyConfiguration?
) : ExtraConfigurationItem()

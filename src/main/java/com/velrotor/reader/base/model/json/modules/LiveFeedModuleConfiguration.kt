/*
 * Holds a live-feed module item's settings, read from JSON by Moshi using the @Json key names, so
 * the "rss_url" key fills rssUrl; every field is nullable.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LiveFeedModuleConfiguration(
    @Json(name = "category")
    val category: String?,
    @Json(name = "disableImages")
    val disableImages: Boolean?,
    @Json(name = "openItemsExternally")
    val openItemsExternally: Boolean?,
    @Json(name = "rss_url")
    val rssUrl: String?,
    @Json(name = "shouldValidateUser")
    val shouldValidateUser: Boolean?
) : ModuleItemConfiguration()

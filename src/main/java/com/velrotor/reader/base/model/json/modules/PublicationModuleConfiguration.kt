/*
 * Holds a publication module's settings for Moshi, with Kotlin defaults for every key except
 * titles. It adds these to the layout properties inherited from ModuleItemConfiguration.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.R

/**
 * When moduleDateFormat is absent, its default is read from app string resources through
 * ContextHolder.instance, so that holder must be ready before such an object is built.
 */
@JsonClass(generateAdapter = true)
class PublicationModuleConfiguration(
     @Json(name = "archive")
     val archive: Boolean = false,
     @Json(name = "relatedDates")
     val relatedDates: String = "",
     @Json(name = "limit")
     val limit: Int = 14,
     @Json(name = "matchTags")
     val matchTags: String = "all",
     @Json(name = "mode")
     val mode: String = "titles",
     @Json(name = "moduleDateFormat")
     var moduleDateFormat: String = ContextHolder.instance.appResources.getString(R.string.module_date_format),
     @Json(name = "showDate")
     var showDate: Boolean = false,
     @Json(name = "skipLatestPublication")
     var skipLatestPublication: Boolean = false,
     @Json(name = "tags")
     val tags: String = "",
     @Json(name = "tagsCombinationMode")
     val tagsCombinationNode: String = "intersection",
     @Json(name = "titles")
     val titles: List<String>?
) : ModuleItemConfiguration()

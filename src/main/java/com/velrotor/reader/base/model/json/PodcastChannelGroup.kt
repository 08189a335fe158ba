/*
 * Holds a podcast channel group's nullable priority and name, read from JSON keys of the same
 * names.
 */
package com.velrotor.reader.base.model.json

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PodcastChannelGroup(@Json(name = "priority") val priority: Int?,
                               @Json(name = "name") val name: String?)

/*
 * Serializable teaser mapped from snake_case JSON keys, with defaults for its optional fields.
 * isRead is a constructor var, so unlike the other read flags in this package it counts in equals
 * and copy.
 */
package com.velrotor.reader.base.model

import com.squareup.moshi.Json
import java.io.Serializable

data class Teaser(
    @Json(name = "customer") val customer: String,
    @Json(name = "catalog") val catalogId: Int,
    @Json(name = "article_id") val articleId: String,
    @Json(name = "page") val page: Int,
    @Json(name = "date") val date: String,
    @Json(name = "published") val published: String,
    @Json(name = "headline") val headline: String,
    @Json(name = "title") val title: String? = null,
    @Json(name = "kicker") val kicker: String? = null,
    @Json(name = "blurb") val blurb: String? = null,
    @Json(name = "category") val category: String = "",
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "video_url") val videoUrl: String? = null,
    @Json(name = "scale_hint") val scaleHint: String? = null,
    @Json(name = "image_width") val imageWidth: Int = 0,
    @Json(name = "image_height") val imageHeight: Int = 0,
    @Json(name = "order_number") val priority: Int? = null,
    var isRead: Boolean = false
) : Serializable {

    /**
     * True whenever order_number was set, including 0, because priority is the Kotlin name for
     * that key.
     */
    val hasOrderNumber: Boolean get() = priority != null
}

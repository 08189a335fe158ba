/*
 * Serializable image with a large url and a medium variant that equals url unless given.
 */
package com.velrotor.reader.base.model

import com.squareup.moshi.Json
import java.io.Serializable

data class Image(
    @Json(name = "url") val url: String,
    @Json(name = "width") val width: Int,
    @Json(name = "height") val height: Int,
    @Json(name = "caption") val caption: String = "",
    @Json(name = "medium") val medium: String = url
) : Serializable {

    fun getUrl(large: Boolean): String = if (large) url else medium

    /**
     * Uses its argument, not this image's url; for example "/x/pic.jpg?w=2" gives
     * "images/pic.jpg".
     */
    fun getLocalPath(url: String): String = "images/" + url.substringAfterLast('/').substringBefore('?')
}

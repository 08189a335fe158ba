/*
 * Moshi names map snake_case media_id to mediaId. group and author are nullable, and published
 * defaults to null when it is left out.
 */
package com.velrotor.reader.base.model.json

import com.squareup.moshi.Json

/** A podcast channel of a podcast feed, with its episodes. */
data class PodcastChannel(
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String,
    @Json(name = "group") val group: PodcastChannelGroup?,
    @Json(name = "episodes") val episodes: List<Episode>
) {
    data class Episode(
        @Json(name = "id") val id: String,
        @Json(name = "url") val url: String,
        @Json(name = "media_id") val mediaId: String,
        @Json(name = "title") val title: String,
        @Json(name = "author") val author: String?,
        @Json(name = "published") val published: String? = null
    )
}

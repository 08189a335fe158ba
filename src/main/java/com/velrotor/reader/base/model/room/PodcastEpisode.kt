/*
 * Room row of the podcast_episode table: an AudioItem built from id, url and mediaId, linked to
 * its podcast by podcast_id, with a title, an optional author and an optional publish time.
 */
package com.velrotor.reader.base.model.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import org.threeten.bp.Instant

@Entity(tableName = "podcast_episode")
class PodcastEpisode(
        id: String,
        url: String,
        mediaId: String,
        @ColumnInfo(name = "podcast_id") val podcastId: String,
        val title: String,
        val author: String?,
        val published: Instant? = null
) : AudioItem(id, url, mediaId)

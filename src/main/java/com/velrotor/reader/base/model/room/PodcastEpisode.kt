package com.velrotor.reader.base.model.room

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "podcast_episode")
class PodcastEpisode(
        id: String,
        url: String,
        mediaId: String,
        @ColumnInfo(name = "podcast_id") val podcastId: String,
        val title: String,
        val author: String?
) : AudioItem(id, url, mediaId)

/*
 * Room table of podcast groups, keyed by a unique title, each with a priority.
 */
package com.velrotor.reader.base.model.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PodcastGroup(
        @PrimaryKey val title: String,
        val priority: Int
)

/*
 * Room row of the podcast table: one podcast keyed by id, with its title and an optional group
 * title.
 */
package com.velrotor.reader.base.model.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "podcast")
data class Podcast(
        @PrimaryKey val id: String,
        val title: String,
        @ColumnInfo(name = "group_title") val groupTitle: String?
)

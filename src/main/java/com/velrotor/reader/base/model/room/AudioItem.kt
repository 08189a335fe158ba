/*
 * Serializable Room-annotated base for audio items. id is the primary key, four fields map to
 * snake_case columns, and finish and download state start unset.
 */
package com.velrotor.reader.base.model.room

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey
import org.threeten.bp.Instant
import java.io.Serializable

abstract class AudioItem(
    @PrimaryKey val id: String,
    val url: String,
    @ColumnInfo(name = "media_id") val mediaId: String,
    @ColumnInfo(name = "finished_at") var finishedAt: Instant? = null,
    @ColumnInfo(name = "is_finished") var isFinished: Boolean = false,
    @ColumnInfo(name = "is_downloaded") var isDownloaded: Boolean = false
) : Serializable

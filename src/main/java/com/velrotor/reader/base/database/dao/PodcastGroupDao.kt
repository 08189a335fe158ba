/*
 * Room access for podcast groups; an insert that conflicts is skipped and returns -1 rather than a
 * new row id.
 */
package com.velrotor.reader.base.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

import com.velrotor.reader.base.model.room.PodcastGroup

@Dao
interface PodcastGroupDao : BaseDao<PodcastGroup> {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertPodcastGroup(item: PodcastGroup): Long
}

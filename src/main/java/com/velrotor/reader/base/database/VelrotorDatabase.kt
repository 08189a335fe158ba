/*
 * Room database holding the podcast, group and episode tables at schema version 1. Instant fields
 * pass through InstantConverter. VelrotorDatabase_Impl supplies the three DAO accessors, building
 * each DAO once and then reusing it.
 */
package com.velrotor.reader.base.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.velrotor.reader.base.database.dao.PodcastDao
import com.velrotor.reader.base.database.dao.PodcastEpisodeDao
import com.velrotor.reader.base.database.dao.PodcastGroupDao
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.PodcastGroup

/** The podcasts, their groups and episodes (with their played and downloaded state). */
@Database(entities = [PodcastEpisode::class, Podcast::class, PodcastGroup::class], version = 1, exportSchema = false)
@TypeConverters(InstantConverter::class)
abstract class VelrotorDatabase : RoomDatabase() {
    abstract fun podcastDao(): PodcastDao

    abstract fun podcastEpisodeDao(): PodcastEpisodeDao

    abstract fun podcastGroupDao(): PodcastGroupDao
}

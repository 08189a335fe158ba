/*
 * Declares the podcast_episode queries: a batch insert that skips episodes already stored, an
 * observed read of every episode, and an update of the downloaded flag by id.
 */
package com.velrotor.reader.base.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velrotor.reader.base.model.room.PodcastEpisode
import kotlinx.coroutines.flow.Flow

@Dao
interface PodcastEpisodeDao : BaseDao<PodcastEpisode> {
    /** Episodes already stored keep their played and downloaded state. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertEpisodes(items: List<PodcastEpisode>)

    @Query("SELECT * FROM `podcast_episode`")
    fun getAllEpisodes(): Flow<List<PodcastEpisode>>

    /**
     * Writes only is_downloaded and leaves played state and the other columns as stored. An
     * unknown id changes no row.
     */
    @Query("UPDATE `podcast_episode` SET `is_downloaded` = :downloaded WHERE `id` = :id")
    fun updateDownloaded(id: String, downloaded: Boolean)
}

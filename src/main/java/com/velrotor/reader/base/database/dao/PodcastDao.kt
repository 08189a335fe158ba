/*
 * Declares the podcast table's queries: a batch insert that overwrites podcasts by key, and an
 * observed read of podcasts with their episodes and group. In that read, a podcast whose
 * group_title matches no group row also sorts last, because the LEFT JOIN leaves its priority
 * null.
 */
package com.velrotor.reader.base.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import kotlinx.coroutines.flow.Flow

@Dao
interface PodcastDao : BaseDao<Podcast> {
    /**
     * Replaces a stored podcast with the same key, where the inherited insert aborts instead.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPodcasts(items: List<Podcast>)

    /** The podcasts of [ids] by their group's priority (podcasts without group last), then by title. */
    @Transaction
    @Query("SELECT `podcast`.* FROM `podcast` LEFT JOIN `podcast_group` ON `podcast`.`group_title` = `podcast_group`.`title` WHERE `podcast`.`id` IN (:ids) ORDER BY `podcast_group`.`priority` IS NULL, `podcast_group`.`priority`, `podcast`.`title`")
    fun getPodcastsWithEpisodes(ids: List<String>): Flow<List<PodcastWithEpisodes>>
}

/*
 * Stores channel models as group, podcast and episode rows in one transaction, and passes reads
 * and the downloaded flag through to the podcast and episode DAOs. A failure in any step of
 * savePodcastChannels rolls back the whole save.
 */
package com.velrotor.reader.base.database.dao

import com.google.android.exoplayer2.upstream.cache.Cache
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.model.json.PodcastChannel
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.PodcastGroup
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.storage.Storage
import kotlinx.coroutines.flow.Flow
import org.threeten.bp.Instant

/** The podcasts in Room: stores podcast feeds and reads podcasts, episodes and their downloaded state. */
class PodcastDaoHelper(
    private val database: VelrotorDatabase,
    private val audioPreferences: AudioPreferences,
    private val storage: Storage,
    private val cache: Cache
) {

    /** Stores the channels with their groups; episodes already stored keep their state. */
    fun savePodcastChannels(channels: List<PodcastChannel>) = database.runInTransaction {
        // Channels without a group name add no group row. A group without a priority gets
        // Int.MAX_VALUE, so it sorts after every group that has a priority but before podcasts
        // with no group.
        channels.mapNotNull { it.group?.name?.let { name -> PodcastGroup(name, it.group.priority ?: Int.MAX_VALUE) } }
            .forEach { database.podcastGroupDao().insertPodcastGroup(it) }
        // Podcasts are replaced whole, so a changed title or group takes effect. Episodes below
        // are only added when new, so an episode already stored keeps its old title and url.
        database.podcastDao().insertPodcasts(channels.map { Podcast(it.id, it.title, it.group?.name) })
        // Episodes are flattened across channels and tagged with their channel's id. published is
        // parsed as an ISO-8601 instant, and a malformed value throws, which undoes the groups and
        // podcasts written before it.
        database.podcastEpisodeDao().insertEpisodes(channels.flatMap { channel ->
            channel.episodes.map { PodcastEpisode(it.id, it.url, it.mediaId, channel.id, it.title, it.author, it.published?.let(Instant::parse)) }
        })
    }

    fun getPodcastsWithEpisodes(ids: List<String>): Flow<List<PodcastWithEpisodes>> = database.podcastDao().getPodcastsWithEpisodes(ids)

    fun getAllEpisodes(): Flow<List<PodcastEpisode>> = database.podcastEpisodeDao().getAllEpisodes()

    fun updateDownloaded(item: AudioItem, downloaded: Boolean) {
        // Sets the flag on the passed object as well as on the row with its id, so holders of this
        // item see the change without re-reading.
        item.isDownloaded = downloaded
        database.podcastEpisodeDao().updateDownloaded(item.id, downloaded)
    }
}

/*
 * Fetches the configured podcast feeds through the cache API, writes their channels into Room, and
 * then follows them there as flows. The episodes kept in Room are also the audio items that the
 * player, the download queue and the download listener match by media id or item id. Narrated
 * articles come from the teaser repository instead.
 */
package com.velrotor.reader.base.audio

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.network.api.CacheApi
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.android.podcasts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/** The audio items: podcasts of the configured feeds (kept in Room with their state) and narrated articles. */
class AudioRepository(
    private val databaseHelper: DatabaseHelper,
    private val podcastDaoHelper: PodcastDaoHelper,
    private val appResources: AppResources,
    private val teaserRepository: TeaserRepository,
    private val cacheApi: CacheApi,
    private val audioPreferences: AudioPreferences
) {

    /** Loads the feed [directory]/[fileName] into Room, then follows its podcasts there (group priority, then title). */
    fun getPodcastsWithEpisodes(directory: String, fileName: String): Flow<List<PodcastWithEpisodes>> = flow {
        // The fetch runs each time the flow is collected, on an IO thread because of flowOn. If it
        // throws, the flow fails before emitting anything.
        val channels = cacheApi.getPodcastChannels(directory, fileName)
        // Saving comes before the query, so the first list already holds the channels just
        // fetched.
        podcastDaoHelper.savePodcastChannels(channels)
        // emitAll keeps following Room for this feed's channel ids, so a later change, such as a
        // downloaded flag, emits a new list until the collector stops.
        emitAll(podcastDaoHelper.getPodcastsWithEpisodes(channels.map { it.id }))
    }.flowOn(Dispatchers.IO)

    /** Every feed of the configuration, loaded once each. */
    fun podcastsWithEpisodes(): Flow<List<PodcastWithEpisodes>> =
        AppConfig.getInstance().podcasts().asFlow().map { getPodcastsWithEpisodes(it.directory!!, it.fileName!!).first() }

    /**
     * Every episode kept in Room, across feeds. Callers here take a one-off snapshot with first().
     */
    fun getAllAudioItems(): Flow<List<AudioItem>> = podcastDaoHelper.getAllEpisodes()

    /**
     * The download listener calls this with true when a download completes and with false when it
     * is removed.
     */
    fun updateDownloaded(item: AudioItem, downloaded: Boolean) = podcastDaoHelper.updateDownloaded(item, downloaded)

    /**
     * Suspends for as long as the teaser repository takes.
     */
    suspend fun getNarratedArticles(customer: String, catalog: Int): List<NarratedArticle> =
        teaserRepository.getNarratedArticles(customer, catalog)
}

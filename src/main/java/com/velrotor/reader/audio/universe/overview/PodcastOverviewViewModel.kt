package com.velrotor.reader.audio.universe.overview

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.download.AudioDownloadService
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/** One podcast's episodes, or those of every stored podcast: play one, put it at the end of the queue, or download it. */
class PodcastOverviewViewModel(
    private val appResources: AppResources,
    private val audioPlayerManager: AudioPlayerManager,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val podcastDaoHelper: PodcastDaoHelper,
    private val navigator: Navigator,
    private val audioPreferences: AudioPreferences
) : BaseViewModel<Unit>() {

    /** The stored podcast [podcastId] (null: every stored podcast), with its episodes as they change. */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun podcasts(podcastId: String?): LiveData<List<PodcastWithEpisodes>> =
        podcastDaoHelper.getAllEpisodes().map { episodes -> episodes.map { it.podcastId }.distinct() }.distinctUntilChanged()
            .flatMapLatest { ids -> podcastDaoHelper.getPodcastsWithEpisodes(if (podcastId == null) ids else ids.filter { it == podcastId }) }
            .asLiveData()

    /** The screen's title: the podcast's, or "all podcasts". */
    fun title(podcasts: List<PodcastWithEpisodes>, podcastId: String?): String =
        podcasts.singleOrNull()?.getPodcastRef()?.title?.takeIf { podcastId != null } ?: appResources.getString(R.string.podcast_overview)

    /** The rows: each podcast's episodes, newest first. */
    fun episodes(podcasts: List<PodcastWithEpisodes>): List<Pair<Podcast, PodcastEpisode>> =
        podcasts.flatMap { podcast -> podcast.episodes.sortedByDescending { it.published }.map { podcast.getPodcastRef() to it } }

    fun play(episode: PodcastEpisode) = audioPlayerManager.play(episode, null, AudioTrackingSource.FrontPage, dialogHelper, true)

    /** Puts [episode] at the end of the queue (once). */
    fun addToQueue(episode: PodcastEpisode) = audioPreferences.setQueue(
        audioPreferences.getQueue().filter { it.first != episode.mediaId } + (episode.mediaId to AudioTrackingSource.FrontPage)
    )

    /** Downloads [episode] for offline play through the download service, which marks it downloaded once complete. */
    fun download(context: Context, episode: PodcastEpisode) = DownloadService.sendAddDownload(
        context, AudioDownloadService::class.java, DownloadRequest.Builder(episode.id, Uri.parse(episode.url)).build(), false
    )

    fun openPodcast(podcast: Podcast) = navigator.openPodcast(podcast.id)
}

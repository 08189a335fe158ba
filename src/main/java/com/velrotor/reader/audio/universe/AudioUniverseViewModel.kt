package com.velrotor.reader.audio.universe

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.player.PodcastModuleClicks
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.runningFold

/** The podcasts tab: the podcasts of every configured feed with their episodes; a podcast opens its overview. */
class AudioUniverseViewModel(
    audioRepository: AudioRepository,
    private val audioPreferences: AudioPreferences,
    private val appResources: AppResources,
    private val navigator: Navigator
) : BaseViewModel<Unit>(), AudioUniverseListClickListener {

    /** The podcasts of the feeds loaded so far, by group priority, each podcast once. */
    val podcasts: LiveData<List<PodcastWithEpisodes>> = audioRepository.podcastsWithEpisodes()
        .runningFold(emptyList<PodcastWithEpisodes>()) { shown, feed ->
            shown + feed.filter { podcast -> shown.none { it.getPodcastRef().id == podcast.getPodcastRef().id } }
        }
        .catch { Logging.error(this@AudioUniverseViewModel, "Failed to load the podcasts", it) }
        .asLiveData()

    /** The rows of [podcasts]: each podcast's episodes, newest first; an episode plays through [clicks]. */
    fun items(podcasts: List<PodcastWithEpisodes>, audioPlayerHelper: AudioPlayerHelper, clicks: PodcastModuleClicks): List<AudioUniverseItem> =
        podcasts.flatMap { podcast ->
            podcast.episodes.sortedByDescending { it.published }
                .map { AudioUniverseItem.PodcastModuleItem(podcast, it, appResources, this, audioPlayerHelper, clicks) }
        }

    override fun onPodcastClick(podcast: Podcast) = navigator.openPodcast(podcast.id)

    override fun onShowAllClick() = navigator.openPodcastOverview()
}

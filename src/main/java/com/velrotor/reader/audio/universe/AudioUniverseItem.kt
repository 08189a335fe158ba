package com.velrotor.reader.audio.universe

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.player.PodcastModuleClicks
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import org.threeten.bp.Instant

/** The rows of the audio lists. */
sealed class AudioUniverseItem {

    /** An episode of [podcastWithEpisodes]: its podcast opens through [listener], the episode plays through [clicks]. */
    abstract class EpisodeItem(
        val podcastWithEpisodes: PodcastWithEpisodes,
        val episode: PodcastEpisode,
        val appResources: AppResources,
        val listener: AudioUniverseListClickListener,
        val audioPlayerHelper: AudioPlayerHelper,
        val clicks: PodcastModuleClicks
    ) : AudioUniverseItem()

    /** An episode of the podcast module, which shows the newest [publishDate] first. */
    class PodcastModuleItem(
        podcastWithEpisodes: PodcastWithEpisodes, episode: PodcastEpisode, appResources: AppResources,
        listener: AudioUniverseListClickListener, audioPlayerHelper: AudioPlayerHelper, clicks: PodcastModuleClicks
    ) : EpisodeItem(podcastWithEpisodes, episode, appResources, listener, audioPlayerHelper, clicks) {
        val publishDate: Instant? get() = episode.published
    }

    /** An episode of the special podcast strip, which shows the highest [sortValue] (the newest) first. */
    class SpecialPodcastModuleItem(
        podcastWithEpisodes: PodcastWithEpisodes, episode: PodcastEpisode, audioPlayerHelper: AudioPlayerHelper,
        appResources: AppResources, listener: AudioUniverseListClickListener, clicks: PodcastModuleClicks
    ) : EpisodeItem(podcastWithEpisodes, episode, appResources, listener, audioPlayerHelper, clicks) {
        val sortValue: Instant? get() = episode.published
    }

    /** The tile after the episodes that opens the overview of every podcast. */
    class ShowAllItem(val listener: AudioUniverseListClickListener) : AudioUniverseItem()
}

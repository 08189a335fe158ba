/*
 * Checks that preloading stores all three episodes of the configured feed. It also checks that
 * getPodcastsWithEpisodes returns the podcasts in group order, with each podcast's episodes newest
 * first.
 */
package com.velrotor.reader.base.audio

import com.velrotor.reader.PreloadAllPodcast
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class AudioRepositoryTest : AudioTest() {

    @Test
    fun podcastsOfTheConfiguredFeedAreStoredAndComeBackByGroupPriority() = runBlocking {
        PreloadAllPodcast.preloadAllPodcasts(repository)
        // Preloading finishes asynchronously, and idleUntil needs a plain Boolean, so the flow is
        // read inside a nested runBlocking.
        idleUntil { runBlocking { repository.getAllAudioItems().first().size } == 3 }
        val podcasts = repository.getPodcastsWithEpisodes("podcasts", "channels.json").first()
        assertEquals(listOf("Morning Briefing" to "News", "Harbour Stories" to "Culture"),
            podcasts.map { it.getPodcastRef().title to it.group?.title })
        assertEquals(listOf("mb-2025-03-12", "mb-2025-03-11"), podcasts[0].episodes.map { it.id })
    }
}

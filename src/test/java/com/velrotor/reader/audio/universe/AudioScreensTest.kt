package com.velrotor.reader.audio.universe

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import at.apa.pdfwlclient.StartedAppTest
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Requirements
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity
import com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel
import com.velrotor.reader.audio.universe.queue.AudioQueueViewModel
import com.velrotor.reader.base.audio.download.AudioDownloadService
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel
import com.velrotor.reader.base.audio.player.PodcastModuleClicks
import com.velrotor.reader.base.audio.utils.AudioStreamingService
import com.velrotor.reader.base.di.CoreEntryPoint
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.preferences.AudioPreferences
import dagger.hilt.EntryPoints
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The audio screens' view models and services from the started app's object graph, on the stand-in's podcast feed. */
class AudioScreensTest : StartedAppTest() {
    private val screen by lazy { open(PodcastOverviewActivity::class.java) }
    private val repository get() = screen.audioRepository
    private val preferences get() = AudioPreferences(app)
    private val overview by lazy { viewModel<PodcastOverviewViewModel>() }

    private inline fun <reified T : ViewModel> viewModel() = ViewModelProvider(screen)[T::class.java]

    private var downloads: DownloadManager? = null

    @After
    fun releaseDownloads() {
        DownloadService.clearDownloadManagerHelpers()
        downloads?.release()
    }

    private fun <T> LiveData<T>.await(until: (T) -> Boolean = { true }): T {
        observeForever { }
        repeat(500) { if (value?.let(until) == true) return value!!; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
        throw AssertionError("timed out")
    }

    private fun episodes(podcastId: String?) = overview.episodes(overview.podcasts(podcastId).await { it.isNotEmpty() }).map { it.second }

    @Test
    fun thePodcastsTabListsTheChannelsWithTheirNewestEpisodesAndATapOpensTheOverview() {
        val universe = viewModel<AudioUniverseViewModel>()
        val podcasts = universe.podcasts.await { it.size == 2 }
        val items = universe.items(podcasts, screen.audioPlayerHelper, object : PodcastModuleClicks { override fun onEpisodeClick(episode: PodcastEpisode) = Unit })
        assertEquals(listOf("Morning Briefing" to "mb-2025-03-12", "Morning Briefing" to "mb-2025-03-11", "Harbour Stories" to "hs-1"),
            items.map { (it as AudioUniverseItem.EpisodeItem).podcastWithEpisodes.getPodcastRef().title to it.episode.id })

        universe.onPodcastClick(podcasts[1].getPodcastRef())
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity", opened.component!!.className)
        assertEquals("harbour-stories", opened.getStringExtra("podcast_id"))
        // the overview of that podcast shows its episodes under its title; without a podcast, every podcast's
        val one = overview.podcasts("harbour-stories").await { it.isNotEmpty() }
        assertEquals("Harbour Stories" to listOf("hs-1"), overview.title(one, "harbour-stories") to overview.episodes(one).map { it.second.id })
        val all = overview.podcasts(null).await { it.isNotEmpty() }
        assertEquals("All podcasts" to listOf("mb-2025-03-12", "mb-2025-03-11", "hs-1"), overview.title(all, null) to overview.episodes(all).map { it.second.id })
    }

    @Test
    fun playingAnEpisodeStartsPlaybackInTheStreamingServiceAndThePlayerSheetShowsIt() {
        runBlocking { repository.getPodcastsWithEpisodes("podcasts", "channels.json").first() }
        val sheet = viewModel<AudioPlayerUIViewModel>()
        val episode = episodes("harbour-stories").single()
        overview.play(episode)
        assertEquals(episode.id, sheet.item.await { it != null }!!.id)
        assertEquals(true, sheet.isPlaying.await { it })
        assertEquals(AudioStreamingService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        sheet.togglePlayPause()
        assertEquals(false, sheet.isPlaying.await { !it })
        sheet.openPodcast()
        assertEquals("harbour-stories", shadowOf(app).nextStartedActivity.getStringExtra("podcast_id"))
    }

    @Test
    fun theQueueShowsThePlaylistInOrderAndRemovingAnItemTakesItOut() {
        runBlocking { repository.getPodcastsWithEpisodes("podcasts", "channels.json").first() }
        val (newest, older, harbour) = episodes(null)
        overview.addToQueue(older)
        overview.addToQueue(harbour)
        overview.addToQueue(newest)
        val queue = viewModel<AudioQueueViewModel>()
        assertEquals(listOf(older.id, harbour.id, newest.id), queue.items.await { it.size == 3 }.map { it.id })

        queue.remove(harbour)
        assertEquals(listOf(older.id, newest.id), queue.items.await { it.size == 2 }.map { it.id })
        assertEquals(listOf(older.mediaId to AudioTrackingSource.FrontPage, newest.mediaId to AudioTrackingSource.FrontPage), preferences.getQueue())

        // playing from the queue puts the item first
        queue.play(newest)
        assertEquals(listOf(newest.id, older.id), queue.items.await { it.first().id == newest.id }.map { it.id })
    }

    @Test
    fun downloadingAnEpisodeRunsThroughTheDownloadServiceAndMarksItDownloaded() {
        runBlocking { repository.getPodcastsWithEpisodes("podcasts", "channels.json").first() }
        val episode = episodes("morning-briefing").first()
        overview.download(app, episode)
        val intent: Intent = shadowOf(app).nextStartedService
        assertEquals(AudioDownloadService::class.java.name, intent.component!!.className)

        val service = Robolectric.buildService(AudioDownloadService::class.java, intent).create()
        downloads = service.get().downloadManager!!.apply { requirements = Requirements(0) } // Robolectric's network meets no network requirement
        service.startCommand(0, 1)
        val shown = overview.podcasts("morning-briefing").await { p -> p.single().episodes.single { it.id == episode.id }.isDownloaded }
        assertTrue(shown.single().episodes.single { it.id != episode.id }.isDownloaded.not())
        assertEquals(setOf(episode.url), EntryPoints.get(app, CoreEntryPoint::class.java).getCache().keys)
    }
}

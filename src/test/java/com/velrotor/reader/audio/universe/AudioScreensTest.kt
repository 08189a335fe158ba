/*
 * Tests the podcast screens against the app's real object graph. A PodcastOverviewActivity, opened
 * lazily on first use, owns the view models and supplies the audio repository and player helper.
 * Time is driven by step: each waiting helper (LiveData.await, until, row) calls step at most 500
 * times before it fails. The tests cover the universe list and overview titles, the player bar and
 * sheet, replay after an episode ends, queue order, and downloads through AudioDownloadService,
 * whose DownloadManager is released after each test.
 */
package com.velrotor.reader.audio.universe

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.StartedAppTest
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Requirements
import com.velrotor.reader.DynamicActivityViewModel
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity
import com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel
import com.velrotor.reader.audio.universe.queue.AudioQueueViewModel
import com.velrotor.reader.base.audio.download.AudioDownloadService
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel
import com.velrotor.reader.base.audio.player.PodcastModuleClicks
import com.velrotor.reader.base.audio.utils.AudioStreamingService
import com.velrotor.reader.base.di.CoreEntryPoint
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.preferences.AudioPreferences
import dagger.hilt.EntryPoints
import dk.velrotor.news_modules.UniverseActivity
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The audio screens' view models and services from the started app's object graph, on the stand-in's podcast feed. */
class AudioScreensTest : StartedAppTest() {
    /**
     * Opened on first use and then kept. Every view model is requested with this activity as
     * owner, so repeated viewModel calls return the same instance.
     */
    private val screen by lazy { open(PodcastOverviewActivity::class.java) }
    private val repository get() = screen.audioRepository
    private val preferences get() = AudioPreferences(app)
    private val overview by lazy { viewModel<PodcastOverviewViewModel>() }

    /**
     * Uses the screen's ViewModelStore, so the view models share one lifetime with the screen.
     */
    private inline fun <reified T : ViewModel> viewModel() = ViewModelProvider(screen)[T::class.java]

    /**
     * Set only by the download test; while it is null, nothing is released.
     */
    private var downloads: DownloadManager? = null

    @After
    fun releaseDownloads() {
        // Clears DownloadService's static download manager helpers, so the next test's service
        // builds a new manager.
        DownloadService.clearDownloadManagerHelpers()
        downloads?.release()
    }

    /**
     * Moves the clock on 10 ms, then lets the player's thread and the main thread run what is due: one step of the player
     * at a time (Robolectric's audio output takes a clip at once, so a clip plays for one step before it ends).
     */
    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        // Only live threads named ExoPlayer:Playback are idled, which skips players that have
        // already been released.
        ShadowLooper.getAllLoopers().filter { it.thread.name == "ExoPlayer:Playback" && it.thread.isAlive }.forEach { shadowOf(it).idle() }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }

    /**
     * The empty observer keeps the LiveData active, since LiveData only delivers values while
     * observed. A null value never satisfies until. After 500 steps the helper throws.
     */
    private fun <T> LiveData<T>.await(until: (T) -> Boolean = { true }): T {
        observeForever { }
        repeat(500) { if (value?.let(until) == true) return value!!; step() }
        throw AssertionError("timed out")
    }

    /**
     * Polls done, one step per try, and throws after 500 steps.
     */
    private fun until(done: () -> Boolean) {
        repeat(500) { if (done()) return; step() }
        throw AssertionError("timed out")
    }

    /**
     * Waits until the list has created a view holder for that position.
     */
    private fun RecyclerView.row(position: Int): View {
        until { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Waits for the podcast list to be non-empty, then keeps only the episode from each pair the
     * overview returns.
     */
    private fun episodes(podcastId: String?) = overview.episodes(overview.podcasts(podcastId).await { it.isNotEmpty() }).map { it.second }

    @Test
    fun thePodcastsTabListsTheChannelsWithTheirNewestEpisodesAndATapOpensTheOverview() {
        val universe = viewModel<AudioUniverseViewModel>()
        // Waits until both channels have loaded.
        val podcasts = universe.podcasts.await { it.size == 2 }
        val items = universe.items(podcasts, screen.audioPlayerHelper, object : PodcastModuleClicks { override fun onEpisodeClick(episode: PodcastEpisode) = Unit })
        // The episode items come in exactly this order, with each channel's episodes kept
        // together.
        assertEquals(listOf("Morning Briefing" to "mb-2025-03-12", "Morning Briefing" to "mb-2025-03-11", "Harbour Stories" to "hs-1"),
            items.map { (it as AudioUniverseItem.EpisodeItem).podcastWithEpisodes.getPodcastRef().title to it.episode.id })

        // podcasts[1] is Harbour Stories, and its id is passed to the overview in the podcast_id
        // extra.
        universe.onPodcastClick(podcasts[1].getPodcastRef())
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity", opened.component!!.className)
        assertEquals("harbour-stories", opened.getStringExtra("podcast_id"))
        // the overview of that podcast shows its episodes under its title; without a podcast, every podcast's
        val one = overview.podcasts("harbour-stories").await { it.isNotEmpty() }
        assertEquals("Harbour Stories" to listOf("hs-1"), overview.title(one, "harbour-stories") to overview.episodes(one).map { it.second.id })
        // A null podcast id gives every podcast's episodes under the title All podcasts.
        val all = overview.podcasts(null).await { it.isNotEmpty() }
        assertEquals("All podcasts" to listOf("mb-2025-03-12", "mb-2025-03-11", "hs-1"), overview.title(all, null) to overview.episodes(all).map { it.second.id })
    }

    @Test
    fun anEpisodePlayedFromThePodcastsTabShowsInThePlayerBarWhichPausesResumesAndOpensThePlayerSheet() {
        // Opens the main screen through a deep link to its podcasts tab.
        val main = open(UniverseActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("velrotor://app/control/goto/podcasts")))
        assertEquals(View.GONE, main.findViewById<View>(R.id.dynamic_player).visibility) // nothing loaded: no bar
        until { main.findViewById<RecyclerView>(R.id.audio_universe_list) != null }
        // Row 2 belongs to Harbour Stories, as the player sheet's subtitle confirms later.
        main.findViewById<RecyclerView>(R.id.audio_universe_list).row(2).findViewById<View>(R.id.audio_universe_podcast_title).performClick()
        val podcast = open(PodcastOverviewActivity::class.java, shadowOf(app).nextStartedActivity)
        podcast.findViewById<RecyclerView>(R.id.podcast_overview_list).row(0).findViewById<View>(R.id.podcast_overview_play).performClick()

        val bar = podcast.findViewById<View>(R.id.dynamic_player)
        val playPause = podcast.findViewById<ImageButton>(R.id.dynamic_player_play_pause)
        val playing = mutableListOf<Boolean>() // what the bar's play/pause shows, change by change
        ViewModelProvider(podcast)[DynamicActivityViewModel::class.java].isPlaying.observeForever { playing += it }
        // Waits until the bar is visible and shows the pause icon, meaning playback has started.
        until { bar.visibility == View.VISIBLE && shadowOf(playPause.drawable).createdFromResId == android.R.drawable.ic_media_pause }
        assertEquals("The ferry crew", podcast.findViewById<TextView>(R.id.dynamic_player_title).text.toString())
        // Idling after each click delivers that change before the next click.
        repeat(2) { playPause.performClick(); shadowOf(Looper.getMainLooper()).idle() }
        // dropWhile skips any not-playing values from before playback began.
        assertEquals(listOf(true, false, true), playing.dropWhile { !it }.take(3)) // paused, resumed

        bar.performClick()
        // The sheet is added asynchronously, so the test waits until its view exists.
        until { podcast.supportFragmentManager.findFragmentByTag(AudioPlayerUIBottomSheet.TAG)?.view != null }
        val sheet = podcast.supportFragmentManager.findFragmentByTag(AudioPlayerUIBottomSheet.TAG)!!.requireView()
        // The subtitle is filled in asynchronously.
        until { sheet.findViewById<TextView>(R.id.audio_player_subtitle).text.toString() == "Harbour Stories" }
        assertEquals("The ferry crew", sheet.findViewById<TextView>(R.id.audio_player_title).text.toString())
    }

    @Test
    fun anEpisodeThatHasEndedPlaysAgainFromThePlayerBar() {
        // Takes the first emission of the podcasts feed, so the episodes are in place before the
        // overview screen opens.
        runBlocking { repository.getPodcastsWithEpisodes("podcasts", "channels.json").first() }
        // The intent names no component; the overview is built directly by class with only the
        // podcast id.
        val podcast = open(PodcastOverviewActivity::class.java, Intent().putExtra("podcast_id", "harbour-stories"))
        podcast.findViewById<RecyclerView>(R.id.podcast_overview_list).row(0).findViewById<View>(R.id.podcast_overview_play).performClick()
        val playPause = podcast.findViewById<ImageButton>(R.id.dynamic_player_play_pause)
        val shown = mutableListOf<Int>() // the bar's icon at each change, which the bar's own (earlier) observer has set
        // Observed after the bar's own observer, so each entry is the icon the bar has just set.
        ViewModelProvider(podcast)[DynamicActivityViewModel::class.java].isPlaying.observeForever { shown += shadowOf(playPause.drawable).createdFromResId }
        val pause = android.R.drawable.ic_media_pause
        // The clip can end within a single step, so the end is detected by the last recorded icon
        // no longer being pause.
        until { pause in shown && shown.last() != pause } // played, then ended
        playPause.performClick()
        // A second pause icon shows that the ended episode started playing again.
        until { shown.count { it == pause } == 2 } // plays again
    }

    @Test
    fun playingAnEpisodeStartsPlaybackInTheStreamingServiceAndThePlayerSheetShowsIt() {
        runBlocking { repository.getPodcastsWithEpisodes("podcasts", "channels.json").first() }
        val sheet = viewModel<AudioPlayerUIViewModel>()
        // The Harbour Stories channel has exactly one episode.
        val episode = episodes("harbour-stories").single()
        val playing = mutableListOf<Boolean>() // change by change: the clip may end within one step
        sheet.isPlaying.observeForever { playing += it }
        // Played through the overview's view model; the sheet's view model must report the same
        // item.
        overview.play(episode)
        assertEquals(episode.id, sheet.item.await { it != null }!!.id)
        until { true in playing }
        // Starting playback also started AudioStreamingService.
        assertEquals(AudioStreamingService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        sheet.togglePlayPause()
        // Waits until isPlaying reports false after the toggle.
        assertEquals(false, sheet.isPlaying.await { !it })
        sheet.openPodcast()
        assertEquals("harbour-stories", shadowOf(app).nextStartedActivity.getStringExtra("podcast_id"))
    }

    @Test
    fun theQueueShowsThePlaylistInOrderAndRemovingAnItemTakesItOut() {
        runBlocking { repository.getPodcastsWithEpisodes("podcasts", "channels.json").first() }
        // The three episodes of all podcasts, in the overview's order.
        val (newest, older, harbour) = episodes(null)
        // Added in a different order than they are listed, so the queue's order can only come from
        // the order of adding.
        overview.addToQueue(older)
        overview.addToQueue(harbour)
        overview.addToQueue(newest)
        val queue = viewModel<AudioQueueViewModel>()
        assertEquals(listOf(older.id, harbour.id, newest.id), queue.items.await { it.size == 3 }.map { it.id })

        queue.remove(harbour)
        assertEquals(listOf(older.id, newest.id), queue.items.await { it.size == 2 }.map { it.id })
        // Stored preferences pair each queued mediaId with the FrontPage source.
        assertEquals(listOf(older.mediaId to AudioTrackingSource.FrontPage, newest.mediaId to AudioTrackingSource.FrontPage), preferences.getQueue())

        // playing from the queue puts the item first
        queue.play(newest)
        // Playing newest from the queue moves it first, and older follows it.
        assertEquals(listOf(newest.id, older.id), queue.items.await { it.first().id == newest.id }.map { it.id })
    }

    @Test
    fun downloadingAnEpisodeRunsThroughTheDownloadServiceAndMarksItDownloaded() {
        runBlocking { repository.getPodcastsWithEpisodes("podcasts", "channels.json").first() }
        val episode = episodes("morning-briefing").first()
        // Only sends an intent to AudioDownloadService; the download runs once the service handles
        // it.
        overview.download(app, episode)
        val intent: Intent = shadowOf(app).nextStartedService
        assertEquals(AudioDownloadService::class.java.name, intent.component!!.className)

        // Builds the service by hand from the recorded intent to run it.
        val service = Robolectric.buildService(AudioDownloadService::class.java, intent).create()
        downloads = service.get().downloadManager!!.apply { requirements = Requirements(0) } // Robolectric's network meets no network requirement
        // Delivers the intent with flags 0 and start id 1, which starts the download.
        service.startCommand(0, 1)
        val shown = overview.podcasts("morning-briefing").await { p -> p.single().episodes.single { it.id == episode.id }.isDownloaded }
        // The other episode of the channel must not be marked downloaded.
        assertTrue(shown.single().episodes.single { it.id != episode.id }.isDownloaded.not())
        // The shared cache from CoreEntryPoint holds exactly one key, the downloaded episode's
        // URL.
        assertEquals(setOf(episode.url), EntryPoints.get(app, CoreEntryPoint::class.java).getCache().keys)
    }
}

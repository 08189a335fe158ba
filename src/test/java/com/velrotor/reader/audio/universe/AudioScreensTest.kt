package com.velrotor.reader.audio.universe

import android.app.Service
import android.content.Intent
import androidx.lifecycle.LiveData
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Requirements
import com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel
import com.velrotor.reader.audio.universe.queue.AudioQueueViewModel
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioTest
import com.velrotor.reader.base.audio.download.AudioDownloadService
import com.velrotor.reader.base.audio.download.AudioDownloadService_GeneratedInjector
import com.velrotor.reader.base.audio.download.AudioDownloadService_MembersInjector
import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel
import com.velrotor.reader.base.audio.player.PodcastModuleClicks
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.audio.utils.AudioStreamingService
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.di.CoreEntryPoint
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.storage.Storage
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The audio screens' view models and services, joined as the object graph joins them, on the stand-in's podcast feed. */
@Config(application = AudioScreensTest.App::class)
class AudioScreensTest : AudioTest() {
    /** Also builds the services' components, as the object graph does. */
    class App : AudioTest.App() {
        lateinit var downloads: DownloadManager
        lateinit var helper: AudioPlayerHelper
        lateinit var repository: com.velrotor.reader.base.audio.AudioRepository
        override fun generatedComponent(): Any = object : CoreEntryPoint, GeneratedComponent, ServiceComponentManager.ServiceComponentBuilderEntryPoint {
            override fun getCache() = cache
            override fun getAppPrefs() = AppPrefs.getInstance()
            override fun serviceComponentBuilder() = object : ServiceComponentBuilder {
                override fun service(service: Service) = this
                override fun build(): ServiceComponent = object : ServiceComponent, AudioDownloadService_GeneratedInjector {
                    override fun inject(service: AudioDownloadService) {
                        AudioDownloadService_MembersInjector.injectDownloadManager(service, downloads)
                        AudioDownloadService_MembersInjector.injectAudioPlayerHelper(service, helper)
                        AudioDownloadService_MembersInjector.injectAudioRepository(service, repository)
                    }
                }
            }
        }
    }

    private val app get() = context as App
    private val preferences get() = AudioPreferences(context)
    private lateinit var daoHelper: PodcastDaoHelper
    private lateinit var manager: AudioPlayerManager
    private lateinit var overview: PodcastOverviewViewModel

    @Before
    fun joinScreens() {
        val audioClient = module.getAudioHttpClient(OkHttpClient(), UserPreferences.getInstance())
        app.downloads = module.provideAudioDownloadManager(context, audioDatabase, context.cache, module.provideDefaultDataSourceFactory(context, audioClient))
        app.downloads.requirements = Requirements(0)
        app.repository = repository
        daoHelper = PodcastDaoHelper(database, preferences, Storage.getInstance(), context.cache)
        val tracker = AudioDownloadTracker(app.downloads)
        app.helper = AudioPlayerHelper(context.cache, context, preferences, repository, tracker, database)
        manager = AudioPlayerManager(authenticateManager, app.helper, kioskRepository, database, daoHelper, preferences, tracker)
        overview = PodcastOverviewViewModel(appResources, manager, app.helper, daoHelper, Navigator(context), preferences)
    }

    @After
    fun releaseDownloads() {
        DownloadService.clearDownloadManagerHelpers()
        app.downloads.release()
    }

    private fun <T> LiveData<T>.await(until: (T) -> Boolean = { true }): T {
        observeForever { }
        idleUntil { value?.let(until) == true }
        return value!!
    }

    private fun episodes(podcastId: String?) = overview.episodes(overview.podcasts(podcastId).await { it.isNotEmpty() }).map { it.second }

    @Test
    fun thePodcastsTabListsTheChannelsWithTheirNewestEpisodesAndATapOpensTheOverview() {
        val universe = AudioUniverseViewModel(repository, preferences, appResources, Navigator(context))
        val podcasts = universe.podcasts.await { it.size == 2 }
        val items = universe.items(podcasts, app.helper, object : PodcastModuleClicks { override fun onEpisodeClick(episode: PodcastEpisode) = Unit })
        assertEquals(listOf("Morning Briefing" to "mb-2025-03-12", "Morning Briefing" to "mb-2025-03-11", "Harbour Stories" to "hs-1"),
            items.map { (it as AudioUniverseItem.EpisodeItem).podcastWithEpisodes.getPodcastRef().title to it.episode.id })

        universe.onPodcastClick(podcasts[1].getPodcastRef())
        val opened = shadowOf(context).nextStartedActivity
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
        val sheet = AudioPlayerUIViewModel(repository, app.helper, Navigator(context))
        val episode = episodes("harbour-stories").single()
        overview.play(episode)
        assertEquals(episode.id, sheet.item.await { it != null }!!.id)
        assertEquals(true, sheet.isPlaying.await { it })
        assertEquals(AudioStreamingService::class.java.name, shadowOf(context).nextStartedService.component!!.className)

        sheet.togglePlayPause()
        assertEquals(false, sheet.isPlaying.await { !it })
        sheet.openPodcast()
        assertEquals("harbour-stories", shadowOf(context).nextStartedActivity.getStringExtra("podcast_id"))
    }

    @Test
    fun theQueueShowsThePlaylistInOrderAndRemovingAnItemTakesItOut() {
        runBlocking { repository.getPodcastsWithEpisodes("podcasts", "channels.json").first() }
        val (newest, older, harbour) = episodes(null)
        overview.addToQueue(older)
        overview.addToQueue(harbour)
        overview.addToQueue(newest)
        val queue = AudioQueueViewModel(appResources, preferences, repository, app.helper, manager)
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
        overview.download(context, episode)
        val intent: Intent = shadowOf(context).nextStartedService
        assertEquals(AudioDownloadService::class.java.name, intent.component!!.className)

        Robolectric.buildService(AudioDownloadService::class.java, intent).create().startCommand(0, 1)
        val shown = overview.podcasts("morning-briefing").await { p -> p.single().episodes.single { it.id == episode.id }.isDownloaded }
        assertTrue(shown.single().episodes.single { it.id != episode.id }.isDownloaded.not())
        assertEquals(setOf(episode.url), context.cache.keys)
    }
}

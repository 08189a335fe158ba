/*
 * Drives the podcast modules end to end inside a real module list. Each test builds a module from
 * its generated factory, injects the AudioPlayerManager by hand, and hosts the module alone in a
 * ModulesContainer through showAlone. Before each test, the audio objects are assembled through
 * CoreAudioModule and Room, sharing one cache, download manager and database; after the test they
 * are released in reverse order. The tests then read the adapter's list and tap rows or their play
 * and title views. They check the play queue kept in AudioPreferences and the intents Robolectric
 * records as started activities.
 */
package com.velrotor.reader.audio.universe

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.ui.PodcastClicksFactory
import at.apa.pdfwlclient.derstandard.specialpodcast.SpecialPodcastModuleFactory
import at.apa.pdfwlclient.derstandard.specialpodcast.SpecialPodcastModuleInjector
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.velrotor.reader.audio.universe.AudioUniverseItem.EpisodeItem
import com.velrotor.reader.audio.universe.module.PodcastModule_Factory
import com.velrotor.reader.audio.universe.module.PodcastModule_MembersInjector
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.di.CoreAudioModule
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SpecialPodcastModuleConfiguration
import com.velrotor.reader.base.modules.FragmentHostApplication
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.ModulesContainer
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.storage.Storage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import javax.inject.Provider

/** Shows [module] alone in a module list (as ModulesListFragment does, in a Material-themed activity), registered as [type]. */
fun showAlone(type: String, module: VLModule<*, *>, configuration: ModuleItemConfiguration): ModulesContainer {
    // The configuration carries the same type string that the module is registered under just
    // below, so the two agree.
    configuration.type = type
    // The provider ignores any request context and always hands back the one given instance. The
    // unchecked cast only widens the generic type to what registerModule accepts.
    @Suppress("UNCHECKED_CAST")
    val factory = VLModuleFactory().apply { registerModule(type, Provider<Any> { module } as Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>) }
    // The arguments hand the container a one-item configuration list and a parent
    // TabbarItemConfiguration titled "kiosk" that wraps the same single configuration.
    val container = ModulesContainer(factory).apply {
        arguments = bundleOf("configuration.key" to arrayListOf(configuration),
            "parent.configuration.key" to TabbarItemConfiguration("kiosk", null, null, listOf(configuration), null, null, null, null, null))
    }
    // setup() drives the activity through create, start and resume, so a fragment can be committed
    // to it straight away.
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    // The theme is set before the fragment is added, so views the container inflates pick it up.
    activity.setTheme(com.velrotor.reader.R.style.NewsProdAppTheme)
    // commitNow attaches the container synchronously, so its view exists when this returns. Its
    // rows may still be loading, which is why callers wait for them.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, container).commitNow()
    return container
}

/** The podcast modules in a module list, joined to the audio classes as the object graph joins them, on the stand-in's podcast feed. */
@Config(application = FragmentHostApplication::class)
class PodcastModulesTest : StandInTest() {
    /**
     * This is a getter, so each use fetches the current Robolectric application rather than one
     * captured when the test object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val audioModule = CoreAudioModule()
    private lateinit var databaseProvider: StandaloneDatabaseProvider
    private lateinit var cache: Cache
    private lateinit var downloads: DownloadManager
    private lateinit var database: VelrotorDatabase
    private lateinit var repository: AudioRepository
    private lateinit var helper: AudioPlayerHelper
    private lateinit var manager: AudioPlayerManager
    /**
     * The queue is read fresh from preferences on each access and keeps only the media ids,
     * dropping the tracking source paired with each one.
     */
    private val queue get() = AudioPreferences(app).getQueue().map { it.first }

    @Before
    fun joinAudio() {
        // The cast lets releaseAudio call close on the provider.
        databaseProvider = audioModule.provideAudioDatabaseProvider(app) as StandaloneDatabaseProvider
        // The cache and the download manager both use this database provider, so they are built
        // after it and released before it.
        cache = audioModule.provideAudioCache(appResources, databaseProvider)
        downloads = audioModule.provideAudioDownloadManager(app, databaseProvider, cache, DefaultDataSource.Factory(app))
        // This one Room instance is passed to PodcastDaoHelper, AudioPlayerHelper and
        // AudioPlayerManager alike.
        database = Room.databaseBuilder(app, VelrotorDatabase::class.java, "velrotor.db").build()
        val daoHelper = PodcastDaoHelper(database, AudioPreferences(app), Storage.getInstance(), cache)
        repository = AudioRepository(DatabaseHelper.getInstance(), daoHelper, appResources,
            TeaserRepository(contentApi, appResources, DatabaseHelper.getInstance()), cacheApi, AudioPreferences(app))
        // One tracker is shared by the helper and the manager, so both see the same download
        // state.
        val tracker = AudioDownloadTracker(downloads)
        helper = AudioPlayerHelper(cache, app, AudioPreferences(app), repository, tracker, database)
        // authenticateManager and kioskRepository are inherited from StandInTest, like contentApi,
        // cacheApi and appResources above.
        manager = AudioPlayerManager(authenticateManager, helper, kioskRepository, database, daoHelper, AudioPreferences(app), tracker)
    }

    @After
    fun releaseAudio() {
        // Teardown runs in reverse order of creation: the download manager and cache depend on the
        // database provider, so the provider is closed last.
        database.close()
        downloads.release()
        cache.release()
        databaseProvider.close()
    }

    /** Shows [module] alone in a module list; returns its episode list once that shows a row. */
    private fun show(type: String, module: VLModule<*, *>, configuration: ModuleItemConfiguration, listId: Int): RecyclerView {
        val container = showAlone(type, module, configuration)
        // The wait succeeds once the first row has a view holder, meaning the adapter has received
        // data and laid it out. Until then container.view or the list may still be null.
        awaitMain { container.view?.findViewById<RecyclerView>(listId)?.findViewHolderForAdapterPosition(0) != null }
        return container.view!!.findViewById(listId)
    }

    /**
     * Each adapter item maps to its episode id, and any item that is not an EpisodeItem maps to
     * the label "show all". A list then reads like ["hs-1", "show all"].
     */
    private fun RecyclerView.episodes() = (adapter as AudioUniverseAdapter).currentList.map { (it as? EpisodeItem)?.episode?.id ?: "show all" }

    /** Taps the view [id] of row [position], scrolled into view. */
    private fun RecyclerView.tap(position: Int, id: Int? = null) {
        // Scrolling only requests a layout. The holder appears after the main looper runs, hence
        // the wait before reading it.
        scrollToPosition(position)
        awaitMain { findViewHolderForAdapterPosition(position) != null }
        val row = findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == null) row else row.findViewById<View>(id)).performClick()
    }

    /**
     * Robolectric pops the next recorded start, so each call consumes one intent and the checks
     * after a tap see the intent that tap started.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun thePodcastModuleShowsTheNewestEpisodesUpToItsLimitAndPlaysOpensAndShowsAll() {
        // The generated factory builds the module without Hilt. The manager is a member injection,
        // so it is set separately before the module is shown.
        val module = PodcastModule_Factory.newInstance(repository, AudioPreferences(app), helper, appResources, Navigator(app),
            PodcastClicksFactory().createClicks()).also { PodcastModule_MembersInjector.injectAudioPlayerManager(it, manager) }
        // Here the limit is 2 and no podcast title is given, so episodes of every podcast are
        // eligible. R.id.i0 is the module's episode list.
        val list = show("VLModulePodCast", module, PodcastModuleConfiguration("podcasts", true, "channels.json", 2, null), R.id.i0)

        // newest first across the podcasts, cut to the limit, then the tile
        assertEquals(listOf("mb-2025-03-12", "hs-1", "show all"), list.episodes())

        // Row 1 is hs-1, so its play view queues that episode.
        list.tap(1, R.id.audio_universe_play)
        // Queuing happens asynchronously, so the test waits for a non-empty queue before asserting
        // it.
        awaitMain { queue.isNotEmpty() }
        assertEquals(listOf("hs-1"), queue)
        // The module queues with the FrontPage tracking source, stored next to the id.
        assertEquals(AudioTrackingSource.FrontPage, AudioPreferences(app).getQueue()[0].second)

        // Row 0 is mb-2025-03-12, so its title opens the overview of that episode's podcast,
        // passed in the podcast_id extra.
        list.tap(0, R.id.audio_universe_podcast_title)
        started().let {
            assertEquals("com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity", it.component!!.className)
            assertEquals("morning-briefing", it.getStringExtra("podcast_id"))
        }
        // Row 2 is the show-all tile. It opens the same overview activity, but without a
        // podcast_id.
        list.tap(2)
        started().let {
            assertEquals("com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity", it.component!!.className)
            assertFalse(it.hasExtra("podcast_id"))
        }

        // the module's own "show all" asks for the podcasts tab
        val prefs = app.getSharedPreferences("dk.velrotor.podcastModule", Context.MODE_PRIVATE)
        // The read defaults to true, so a false result proves a false value is stored before the
        // click.
        assertFalse(prefs.getBoolean("podcastLinkClicked", true))
        (list.parent as View).findViewById<View>(R.id.m0).performClick()
        // The read now defaults to false, so true proves that clicking m0 wrote the flag.
        assertTrue(prefs.getBoolean("podcastLinkClicked", false))
    }

    @Test
    fun thePodcastModuleShowsOnlyTheTitledPodcastAndNoShowAllWhenDisabled() {
        val module = PodcastModule_Factory.newInstance(repository, AudioPreferences(app), helper, appResources, Navigator(app),
            PodcastClicksFactory().createClicks()).also { PodcastModule_MembersInjector.injectAudioPlayerManager(it, manager) }
        // The limit of 5 would allow more rows, but only episodes of the titled podcast pass,
        // leaving a single row. Show-all is switched off.
        val list = show("VLModulePodCast", module, PodcastModuleConfiguration("podcasts", false, "channels.json", 5, "Harbour Stories"), R.id.i0)

        assertEquals(listOf("hs-1"), list.episodes())
        // m0, the module's show-all link, is removed from layout (GONE) rather than merely
        // disabled.
        assertEquals(View.GONE, (list.parent as View).findViewById<View>(R.id.m0).visibility)
    }

    @Test
    fun theSpecialPodcastStripShowsTheEpisodesNewestFirstInRowsAndPlaysOpensAndShowsAll() {
        // This follows the same pattern, using the special podcast module's own factory and
        // injector.
        val module = SpecialPodcastModuleFactory.newInstance(repository, AudioPreferences(app), appResources, Navigator(app), helper,
            PodcastClicksFactory().createClicks()).also { SpecialPodcastModuleInjector.injectAudioPlayerManager(it, manager) }
        // numberOfRows is set after construction and becomes the grid's span count, checked below.
        val configuration = SpecialPodcastModuleConfiguration("podcasts", true, "channels.json", null, null).apply { numberOfRows = 2 }
        // This module's list lives under its own view id in a different R class.
        val list = show("VLSpecialPodcastModule", module, configuration, at.apa.pdfwlclient.derstandard.R.id.special_podcast_recycler_view)

        // every episode (no limit), newest first across the podcasts, in two rows
        assertEquals(listOf("mb-2025-03-12", "hs-1", "mb-2025-03-11", "show all"), list.episodes())
        // The two rows are realized as two spans of the GridLayoutManager.
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)

        // Row 2 is mb-2025-03-11, so that is the id expected in the queue.
        list.tap(2, R.id.audio_universe_play)
        awaitMain { queue.isNotEmpty() }
        assertEquals(listOf("mb-2025-03-11"), queue)

        // Row 1 is hs-1, whose title opens the harbour-stories overview.
        list.tap(1, R.id.audio_universe_podcast_title)
        assertEquals("harbour-stories", started().getStringExtra("podcast_id"))
        // Row 3 is the show-all tile.
        list.tap(3)
        assertEquals("com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity", started().component!!.className)
    }
}

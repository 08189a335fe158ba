/*
 * Exercises AudioPlayerManager wired to a real AudioPlayerHelper, download tracker and Room
 * database. A status callback registered before each test records every player-item change as an
 * (isPlaying, item) pair in heard, which the tests poll with idleUntil. The queue property reads
 * the persisted queue of media id and tracking source pairs. One test plays a feed episode; the
 * other plays a narrated article first without a subscription and then with one.
 */
package com.velrotor.reader.base.audio

import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.mvvm.core.DialogHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class AudioPlayerManagerTest : AudioTest() {
    private lateinit var downloads: DownloadManager
    private lateinit var manager: AudioPlayerManager
    /**
     * Entries are appended from the player callback and read only after idleUntil, so the first
     * entry is the first change the helper reported.
     */
    private val heard = mutableListOf<Pair<Boolean, AudioItem?>>()
    private val queue get() = AudioPreferences(context).getQueue()

    @Before
    fun joinPlayer() {
        downloads = module.provideAudioDownloadManager(context, audioDatabase, context.cache, DefaultDataSource.Factory(context))
        val tracker = AudioDownloadTracker(downloads)
        val helper = AudioPlayerHelper(context.cache, context, AudioPreferences(context), repository, tracker, database)
        helper.addStatusCallback(object : AudioPlayerStatusCallback() {
            // Only player-item changes are recorded; audio-item updates are ignored.
            override fun onPlayerItemChanged(isPlaying: Boolean, item: AudioItem?) { heard += isPlaying to item }
            override fun onAudioItemChanged(item: AudioItem) = Unit
        })
        manager = AudioPlayerManager(authenticateManager, helper, kioskRepository,
            database, PodcastDaoHelper(database, AudioPreferences(context), Storage.getInstance(), context.cache), AudioPreferences(context), tracker)
    }

    @After
    fun releaseDownloads() = downloads.release()

    @Test
    fun anEpisodeGoesFirstInTheQueueAndPlaysFromTheStandIn() = runBlocking {
        // This is the first episode of the first podcast, which is mb-2025-03-12 in this feed.
        val episode = repository.getPodcastsWithEpisodes("podcasts", "channels.json").first()[0].episodes[0]
        manager.play(episode, null, AudioTrackingSource.FrontPage, null)
        idleUntil { heard.isNotEmpty() }
        assertEquals(true to episode, heard.first())
        assertEquals(listOf(episode.mediaId to AudioTrackingSource.FrontPage), queue)
        // Playback streams through the shared cache, keyed by the episode's URL on the test
        // server.
        assertEquals(setOf("${server.baseUrl}audio/podcasts/mb-2025-03-12.mp3"), context.cache.keys)
    }

    @Test
    fun aNarratedArticleOfAnEditionPlaysOnlyOnceTheUserIsEntitled() = runBlocking {
        // The single provisional item returned for this publication and number serves as the
        // edition.
        val edition = contentApi.getProvisional("velrotor", 1006).provisionalItems.single()
        val article = repository.getNarratedArticles("velrotor", 1006)[0]
        // With a DialogHelper passed in, a refusal can show a dialog. The returned job finishes
        // asynchronously, so the test waits for it to complete.
        val refused = manager.playNarratedArticle(article, edition, AudioTrackingSource.FrontPage, DialogHelper(context), true)
        idleUntil { refused.isCompleted }
        // A sum of 0 requires both that nothing was played and that nothing was queued.
        assertEquals(0, heard.size + queue.size)
        assertEquals("Subscription needed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)

        // The server now treats the user as subscribed, so the same call goes through and no
        // dialog helper is needed.
        server.subscribed = true
        manager.playNarratedArticle(article, edition, AudioTrackingSource.FrontPage, null, true)
        idleUntil { heard.isNotEmpty() }
        assertEquals(true to article, heard.first())
        assertEquals(listOf(article.mediaId to AudioTrackingSource.FrontPage), queue)
    }
}

/*
 * Builds an article teaser module over a real Room database, an ExoPlayer download manager and the
 * audio player, wired by hand the way the object graph wires them. The tests then check the
 * module's cards, its article and summary clicks, and what gets queued. setUp marks the server
 * subscribed so playback authentication passes, and release frees the download manager, database,
 * cache and database provider. Besides the shown module, one test exercises category filtering and
 * teaser ordering directly. Asynchronous results are observed by polling, through the persisted
 * audio queue or the latest dialog.
 */
package dk.velrotor.article_teaser

import android.view.View
import android.widget.TextView
import androidx.room.Room
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.di.CoreAudioModule
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration
import com.velrotor.reader.base.modules.KioskModuleTest
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.storage.Storage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ArticleTeaserModuleTest : KioskModuleTest() {
    private val audioModule = CoreAudioModule()
    private val audioDatabase = audioModule.provideAudioDatabaseProvider(app)
    private lateinit var database: VelrotorDatabase
    private lateinit var downloads: DownloadManager
    private lateinit var module: ArticleTeaserModule
    /**
     * The queue is re-read from AudioPreferences on each access, keeping only the first component
     * of each entry, for example "narrated-1006-d1006-1".
     */
    private val queue get() = AudioPreferences(app).getQueue().map { it.first }

    /** The module with the audio player, as the object graph builds them. */
    @Before
    fun build() {
        // app.cache must be set first, because the podcast helper and the player are both built
        // with it.
        app.cache = audioModule.provideAudioCache(appResources, audioDatabase)
        database = Room.databaseBuilder(app, VelrotorDatabase::class.java, "velrotor.db").build()
        val podcasts = PodcastDaoHelper(database, AudioPreferences(app), Storage.getInstance(), app.cache)
        val teasers = TeaserRepository(contentApi, appResources, DatabaseHelper.getInstance())
        val audio = AudioRepository(DatabaseHelper.getInstance(), podcasts, appResources, teasers, cacheApi, AudioPreferences(app))
        downloads = audioModule.provideAudioDownloadManager(app, audioDatabase, app.cache, DefaultDataSource.Factory(app))
        val tracker = AudioDownloadTracker(downloads)
        val player = AudioPlayerHelper(app.cache, app, AudioPreferences(app), audio, tracker, database)
        // The manager gets the same tracker and podcast helper as the player, so the queue it
        // fills is the one the tests read back.
        module = ArticleTeaserModule(AudioPlayerManager(authenticateManager, player, kioskRepository, database, podcasts, AudioPreferences(app), tracker),
            teasers, kioskRepository, openCatalogHelper, audio)
        // With the server subscribed, edition 1006 authenticates. A refusal can then come only
        // from an unknown edition, as with catalog 999 below.
        server.subscribed = true
    }

    @After
    fun release() {
        downloads.release()
        database.close()
        app.cache.release()
        (audioDatabase as StandaloneDatabaseProvider).close()
    }

    /**
     * The configuration always targets the "velrotor/daily" title. A category prefixed with "-" is
     * excluded, and onlyNarrated sets excludeNonNarratedArticles.
     */
    private fun configuration(categories: List<String> = emptyList(), onlyNarrated: Boolean = false) =
        ArticleTeaserModuleConfiguration(excludeNonNarratedArticles = onlyNarrated, titles = listOf("velrotor/daily"), categories = categories)
            .apply { type = "VLModuleArticleTeaser"; moduleTitle = "Articles" }

    @Test
    fun theNewestEditionsArticlesShowAndOpenTheirArticleOrPlay() {
        // With Sport excluded, two of the three teasers remain.
        val holder = host(module, configuration(listOf("-Sport"))).shown<ArticleTeaserModuleViewHolder>()
        val cards = holder.getRecyclerView()
        assertEquals(2, cards.adapter!!.itemCount)
        val first = cards.card(0)
        assertEquals("First tram on the harbour line", first.findViewById<TextView>(R.id.articleName).text.toString())
        assertEquals("2 minutes", first.findViewById<TextView>(R.id.articleTeaserPageCount).text.toString())
        // The summary reads "Read all" here and "Listen to all" when only narrated articles are
        // shown.
        assertEquals("Read all", holder.getSummaryView().text.toString())

        cards.card(1).performClick()
        val article = started()
        assertEquals("com.velrotor.reader.ArticleContentActivity", article.component!!.className)
        // The second card's click carries catalog 1006 and its article ref "d1006-2".
        assertEquals(1006 to "d1006-2", article.getIntExtra("extra_catalog_id", 0) to article.getStringExtra("extra_article_ref"))
        holder.getSummaryView().performClick()
        // The summary click opens article content without any article ref.
        assertNull(started().getStringExtra("extra_article_ref"))

        // Playing the first card queues its narrated item. Because the queue fills asynchronously,
        // the test waits for it.
        cards.card(0).findViewById<View>(R.id.actionButton).performClick()
        await { queue.isNotEmpty() }
        assertEquals(listOf("narrated-1006-d1006-1"), queue)
    }

    @Test
    fun aShownPlayButtonAuthenticatesTheEditionTheModuleHoldsNow() {
        val holder = host(module, configuration(listOf("-Sport"))).shown<ArticleTeaserModuleViewHolder>()
        val play = holder.getRecyclerView().card(0).findViewById<View>(R.id.actionButton)
        (holder.getRecyclerView().adapter as ArticleTeaserAdapter).setProvisionalItem(holder.getProvisionalItem()!!.copy(catalog = 999))
        play.performClick()
        await { ShadowDialog.getLatestDialog() != null }
        assertNotNull("the edition's refusal was not shown", ShadowDialog.getLatestDialog())
        assertEquals(emptyList<String>(), queue)
    }

    @Test
    fun onlyTheNarratedArticlesShowWhenAskedAndListenAllPlaysThem() {
        // With narrated-only set, two items show and "Listen to all" queues both of them in card
        // order.
        val holder = host(module, configuration(onlyNarrated = true)).shown<ArticleTeaserModuleViewHolder>()
        assertEquals(2, holder.getRecyclerView().adapter!!.itemCount)
        assertEquals("Listen to all", holder.getSummaryView().text.toString())
        holder.getSummaryView().performClick()
        await { queue.size == 2 }
        assertEquals(listOf("narrated-1006-d1006-1", "narrated-1006-d1006-2"), queue)
    }

    @Test
    fun categoriesAreKeptOrExcludedAndTeasersWithAnOrderNumberComeFirstHighestFirst() {
        val teasers = runBlocking { contentApi.getTeasers("velrotor", 1006) }
        fun kept(vararg categories: String) = module.filter(teasers, categories.toList()).map { it.category }
        // With no categories, all teasers are kept in their original order: Local, Politics,
        // Sport.
        assertEquals(listOf("Local", "Politics", "Sport"), kept())
        assertEquals(listOf("Local", "Politics"), kept("-Sport"))
        // When categories are listed, only those are kept, and in teaser order rather than
        // argument order. An exclusion wins over an inclusion of the same category.
        assertEquals(listOf("Politics", "Sport"), kept("Sport", "Politics"))
        assertEquals(listOf("Politics"), kept("Sport", "Politics", "-Sport"))

        // Teasers with an order number come first, sorted descending, followed by the rest sorted
        // descending by priority. The expected 3, 2, 1, null puts the priority-3 copy ahead of its
        // original and the teaser without a priority last.
        val shuffled = listOf(teasers[2], teasers[1].copy(priority = 3), teasers[0], teasers[1])
        val ordered = shuffled.filter { it.hasOrderNumber }.sortedWith(DescendingTeaserComparator()) +
            shuffled.filterNot { it.hasOrderNumber }.sortedWith(DescendingTeaserPriorityComparator())
        assertEquals(listOf(3, 2, 1, null), ordered.map { it.priority })
    }
}

/*
 * Tests deep-link handling in two ways. parseDeepLinkPath and extractUriParams are called directly
 * on paths and on a wrapping web URL. Whole links are followed by building UniverseActivity with a
 * VIEW intent. A followed link is judged by the activity it starts, as recorded by Robolectric, by
 * the toast shown when no edition matches, or by the region and deeplinkParameters the main screen
 * ends up with. A connected Wi-Fi network is set before each test, the edition a test opens is
 * deleted afterwards, and awaitMain waits for work that finishes after setup returns.
 */
package com.velrotor.reader.base.parsers

import android.app.SearchManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.StartedAppTest
import com.velrotor.reader.base.R
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.DownloadManager
import dk.velrotor.news_modules.UniverseActivity
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

/** Deep links followed by the started app's main screen. */
class DeepLinkParserTest : StartedAppTest() {
    private val appResources get() = app.appResources

    /**
     * Marks the active network as connected Wi-Fi before every test.
     */
    @Before
    fun onWifi() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))

    /** The opened edition's download goes on in the background: it is removed, so that it runs into no later test. */
    @After
    fun removeOpenedEdition() {
        // The safe call skips deletion when the edition was never stored, as in tests that open no
        // edition.
        DatabaseHelper.getInstance().getCatalog("velrotor", 1006)?.let { DownloadManager().deleteCatalog(it) }
    }

    /**
     * Builds and sets up UniverseActivity as if the link had been opened from outside. It returns
     * the controller so that later intents can be delivered to the same screen.
     */
    private fun follow(link: String) = Robolectric.buildActivity(UniverseActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()

    /**
     * Waits on the main looper until some activity has been started, then takes it off the queue
     * so that a later call sees only later starts.
     */
    private fun awaitStarted(): Intent {
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun pathsParseToTheirParameters() {
        // The latest segment adds no date parameter, and the page number stays a string.
        assertEquals(mapOf("argument" to "open", "title" to "velrotor/daily", "page" to "3"),
            parseDeepLinkPath("/titles/velrotor/daily/latest/pages/3"))
        // Everything after articles is kept as one value, slashes included.
        assertEquals(mapOf("argument" to "open", "date" to "2025-03-12", "article" to "1006/2/a1"),
            parseDeepLinkPath("/dates/2025-03-12/articles/1006/2/a1"))
        // When nothing follows articles, the article value becomes startArticleActivity.
        assertEquals(mapOf("argument" to "open", "customer" to "velrotor", "catalog" to "1005", "article" to "startArticleActivity"),
            parseDeepLinkPath("/customer/velrotor/publications/1005/articles"))
        // Percent-encoding in a segment is decoded, so %20 becomes a space.
        assertEquals(mapOf("argument" to "control", "goto" to "my downloads"), parseDeepLinkPath("/control/goto/my%20downloads"))
        // archive after a title gives a show argument with goto archive instead of open.
        assertEquals(mapOf("argument" to "show", "title" to "velrotor/daily", "goto" to "archive"),
            parseDeepLinkPath("/titles/velrotor/daily/archive"))

        // The actual link travels encoded in the target_url query parameter of a web URL.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://x.example/go?target_url=" +
            Uri.encode("velrotor://app/search?query=tram&title=velrotor/daily")))
        // extractUriParams unwraps target_url and moves its parts into string extras: search as
        // argument, and each query parameter under its own name. It then clears the intent's data.
        extractUriParams(intent)
        assertNull(intent.data)
        assertEquals(listOf("search", "tram", "velrotor/daily"), listOf("argument", "query", "title").map { intent.getStringExtra(it) })
    }

    @Test
    fun aDateLinkOpensThatEditionOnItsPage() {
        // The server answers as it does for a subscriber.
        server.subscribed = true
        follow("velrotor://app/titles/velrotor/daily/dates/2025-03-12/pages/2")
        // The date in the link picks the catalog, and the page segment becomes the start page.
        val opened = awaitStarted()
        assertEquals("com.velrotor.reader.SpreadActivity", opened.component!!.className)
        assertEquals(1006, (opened.getSerializableExtra(OpenCatalogHelper.EXTRA_CATALOG) as Catalog).catalogId)
        assertEquals(2, opened.getIntExtra(OpenCatalogHelper.ACTION_PAGE_TO_OPEN_ON_START, 0))
        assertEquals("deeplink", opened.getStringExtra(OpenCatalogHelper.PUBLICATION_TRACKING_SOURCE))
    }

    @Test
    fun anArticleLinkOpensTheArticleInItsEdition() {
        server.subscribed = true
        // The customer and catalog come from the path, and the segments after articles pass
        // through whole as the article reference.
        follow("velrotor://app/customer/velrotor/publications/1005/articles/1005/2/a7")
        val opened = awaitStarted()
        assertEquals("com.velrotor.reader.ArticleContentActivity", opened.component!!.className)
        assertEquals(1005, opened.getIntExtra("extra_catalog_id", 0))
        assertEquals("1005/2/a7", opened.getStringExtra("extra_article_ref"))
    }

    @Test
    fun aDateWithoutEditionShowsTheFailure() {
        // No edition exists for this date, so the link ends in a toast and no activity is started.
        follow("velrotor://app/dates/2025-03-13")
        awaitMain { ShadowToast.getTextOfLatestToast() == appResources.getString(R.string.deep_link_failed) }
        assertEquals(appResources.getString(R.string.deep_link_failed), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun tabSearchAndKioskPageLinksReachTheScreen() {
        // the kiosk tab follows a title link to the title's region
        val controller = follow("velrotor://app/titles/velrotor/weekend/archive")
        // The same activity instance receives the later intents through newIntent.
        val host = controller.get()
        // The weekend title belongs to region 2 of kiosk "1", and the parameters are empty once
        // handled.
        awaitMain { UserConfig.getSelectedRegionId("1") == 2 }
        assertEquals(2 to emptyMap<String, String>(), UserConfig.getSelectedRegionId("1") to host.deeplinkParameters)
        // A query-parameter link is kept as-is in deeplinkParameters on the running screen.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("velrotor://app/?kioskcontainer=podcasts")))
        assertEquals(mapOf("kioskcontainer" to "podcasts"), host.deeplinkParameters)

        // a search link: the main screen takes the search; its kiosk shows the title's region and the search module runs it
        UserConfig.setSelectedRegionId(1, "1")
        ReaderPreferenceUtilities.putInt("selected_top_tab", 1)
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("velrotor://app/titles/velrotor/weekend/search?query=ferry")))
        // The main screen hands the search on as an ACTION_SEARCH intent that resolves back to
        // UniverseActivity.
        val search = awaitStarted()
        assertEquals(listOf(Intent.ACTION_SEARCH, "ferry", UniverseActivity::class.java.name),
            listOf(search.action, search.getStringExtra(SearchManager.QUERY), app.packageManager.resolveActivity(search, 0)!!.activityInfo.name))
        // That intent is set up as a fresh screen, as the system would launch it.
        val screen = Robolectric.buildActivity(UniverseActivity::class.java, search).setup().get()
        val count = { screen.findViewById<TextView>(dk.velrotor.search.R.id.search_results_count)?.text.toString() }
        // Scrolls to the list's last row on each pass so that rows further down, where the count
        // appears, get bound.
        awaitMain { screen.findViewById<RecyclerView>(R.id.recycler_view).run { scrollToPosition(adapter!!.itemCount - 1) }; count() == "2 results" }
        assertEquals("2 results" to 2, count() to UserConfig.getSelectedRegionId("1"))
    }
}

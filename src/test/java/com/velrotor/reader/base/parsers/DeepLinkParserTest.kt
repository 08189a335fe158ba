package com.velrotor.reader.base.parsers

import android.app.SearchManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.DownloadManager
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

/** A screen of the app without a tab bar of its own; it notes the tabs the deep links ask for. */
class DeepLinkHost : BaseKtActivity() {
    val tabsOpened = mutableListOf<Pair<String, Map<String, String>>>()

    override fun inject() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        super.onCreate(savedInstanceState)
    }

    override fun openTab(type: String, params: Map<String, String>) {
        tabsOpened += type to params
        super.openTab(type, params)
    }
}

class DeepLinkParserTest : StandInTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun onWifi() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))

    /** Opens the host on [link], its members set as the object graph sets them. */
    /** The opened edition's download goes on in the background: it is removed, so that it runs into no later test. */
    @After
    fun removeOpenedEdition() {
        DatabaseHelper.getInstance().getCatalog("velrotor", 1006)?.let { DownloadManager().deleteCatalog(it) }
    }

    private fun follow(link: String): ActivityController<DeepLinkHost> {
        val controller = Robolectric.buildActivity(DeepLinkHost::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        controller.get().apply {
            appResources = this@DeepLinkParserTest.appResources
            kioskRepository = this@DeepLinkParserTest.kioskRepository
            navigator = Navigator(app)
            userPreferences = UserPreferences.getInstance()
            openCatalogHelper = OpenCatalogHelper(appResources, navigator, AppPrefs.getInstance(), contentApi, this@DeepLinkParserTest.authenticateManager)
        }
        return controller.setup()
    }

    private fun awaitStarted(): Intent {
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun pathsParseToTheirParameters() {
        assertEquals(mapOf("argument" to "open", "title" to "velrotor/daily", "page" to "3"),
            parseDeepLinkPath("/titles/velrotor/daily/latest/pages/3"))
        assertEquals(mapOf("argument" to "open", "date" to "2025-03-12", "article" to "1006/2/a1"),
            parseDeepLinkPath("/dates/2025-03-12/articles/1006/2/a1"))
        assertEquals(mapOf("argument" to "open", "customer" to "velrotor", "catalog" to "1005", "article" to "startArticleActivity"),
            parseDeepLinkPath("/customer/velrotor/publications/1005/articles"))
        assertEquals(mapOf("argument" to "control", "goto" to "my downloads"), parseDeepLinkPath("/control/goto/my%20downloads"))
        assertEquals(mapOf("argument" to "show", "title" to "velrotor/daily", "goto" to "archive"),
            parseDeepLinkPath("/titles/velrotor/daily/archive"))

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://x.example/go?target_url=" +
            Uri.encode("velrotor://app/search?query=tram&title=velrotor/daily")))
        extractUriParams(intent)
        assertNull(intent.data)
        assertEquals(listOf("search", "tram", "velrotor/daily"), listOf("argument", "query", "title").map { intent.getStringExtra(it) })
    }

    @Test
    fun aDateLinkOpensThatEditionOnItsPage() {
        server.subscribed = true
        follow("velrotor://app/titles/velrotor/daily/dates/2025-03-12/pages/2")
        val opened = awaitStarted()
        assertEquals("com.velrotor.reader.SpreadActivity", opened.component!!.className)
        assertEquals(1006, (opened.getSerializableExtra(OpenCatalogHelper.EXTRA_CATALOG) as Catalog).catalogId)
        assertEquals(2, opened.getIntExtra(OpenCatalogHelper.ACTION_PAGE_TO_OPEN_ON_START, 0))
        assertEquals("deeplink", opened.getStringExtra(OpenCatalogHelper.PUBLICATION_TRACKING_SOURCE))
    }

    @Test
    fun anArticleLinkOpensTheArticleInItsEdition() {
        server.subscribed = true
        follow("velrotor://app/customer/velrotor/publications/1005/articles/1005/2/a7")
        val opened = awaitStarted()
        assertEquals("com.velrotor.reader.ArticleContentActivity", opened.component!!.className)
        assertEquals(1005, opened.getIntExtra("extra_catalog_id", 0))
        assertEquals("1005/2/a7", opened.getStringExtra("extra_article_ref"))
    }

    @Test
    fun aDateWithoutEditionShowsTheFailure() {
        follow("velrotor://app/dates/2025-03-13")
        awaitMain { ShadowToast.getTextOfLatestToast() == appResources.getString(R.string.deep_link_failed) }
        assertEquals(appResources.getString(R.string.deep_link_failed), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun tabSearchAndKioskPageLinksReachTheScreen() {
        val controller = follow("velrotor://app/titles/velrotor/daily/archive")
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("velrotor://app/control/goto/bookmarks")))
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("velrotor://app/?kioskcontainer=podcasts")))
        val host = controller.get()
        assertEquals(listOf("kiosk" to mapOf("title" to "velrotor/daily", "goto" to "archive"), "bookmarks" to emptyMap(),
            "kiosk" to mapOf("kioskcontainer" to "podcasts")), host.tabsOpened)
        assertEquals(mapOf("kioskcontainer" to "podcasts"), host.deeplinkParameters)

        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("velrotor://app/search?query=tram")))
        val search = awaitStarted()
        assertEquals(Intent.ACTION_SEARCH, search.action)
        assertEquals("tram", search.getStringExtra(SearchManager.QUERY))
    }
}

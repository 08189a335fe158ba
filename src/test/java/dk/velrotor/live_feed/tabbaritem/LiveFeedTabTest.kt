/*
 * Shows the live feed tab and its item detail screen. In the tab, the feed is split into category
 * pages after an "All" page, and tapping an item opens the detail screen with only that page's
 * items and the tapped position. The detail screen is opened straight from an intent; it loads the
 * item's link, applies and stores a text zoom, and shares the item currently showing. When
 * offline, it shows the saved copy of the item with its images removed.
 */
package dk.velrotor.live_feed.tabbaritem

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.utils.storage.Storage
import dk.velrotor.TabTest
import dk.velrotor.live_feed.R
import dk.velrotor.news_modules.LiveFeedModuleContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class LiveFeedTabTest : TabTest() {
    private val feedUrl = "https://content.velrotor.example/rss/news.xml"

    /**
     * Selects the page and fetches its fragment through the adapter, then waits until the page's
     * list has at least one row; a missing view counts as zero rows.
     */
    private fun ViewPager.page(position: Int): RecyclerView {
        currentItem = position
        val page = adapter!!.instantiateItem(this, position) as LiveFeedContentFragment
        awaitMain { page.view?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0 > 0 }
        return page.requireView().findViewById(R.id.recyclerView)
    }

    private fun RecyclerView.titles() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.rss_title).text.toString() }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    fun theFeedShowsByCategoryAllFirstAndATapOpensTheItemAmongItsCategorysItems() {
        val tab = show(LiveFeedModuleContainer().handleUniverseClick(
            TabbarItemConfiguration("live_feed", null, null, null, null, null, 3, feedUrl, null), emptyMap()))
        val tabs = tab.requireView().findViewById<TabLayout>(R.id.live_feed_tab_layout)
        awaitMain { tabs.tabCount > 0 }
        assertEquals(View.VISIBLE, tabs.visibility)
        // The All page comes first, followed by one page for each category, in order of first
        // appearance in the feed.
        assertEquals(listOf("All", "Local", "Politics", "Sport"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val pager = tab.requireView().findViewById<ViewPager>(R.id.live_feed_view_pager)
        // Page 1 holds only the Local items.
        assertEquals(listOf("Tram line opens", "Storm warning lifted"), pager.page(1).titles())
        val all = pager.page(0)
        assertEquals(listOf("Tram line opens", "Debate draws record audience", "City club draws home games", "Storm warning lifted"), all.titles())

        // The fourth row on All is a Local item, so the detail screen gets only the two Local
        // items, and position 1 within them.
        all.getChildAt(3).performClick()
        val opened = started()
        assertEquals(LiveFeedDetailActivity::class.java.name, opened.component!!.className)
        val items = (opened.getSerializableExtra("extra_rss_list") as List<*>).map { (it as FullRSS).guid }
        assertEquals(listOf("news-1", "news-4"), items)
        assertEquals(1, opened.getIntExtra("position_livefeed_clicked", -1))
    }

    @Test
    fun aFeedOfOneCategoryHasNoCategoryTabs() {
        val local = FullRSS.parse(feedUrl).fullRSSItems.filter { it.category == "Local" }
        val activity = open(dk.velrotor.news_modules.UniverseActivity::class.java)
        // With only one category, a single page is made, and its title is empty.
        val pages = CategoryPagerAdapter(activity.supportFragmentManager).apply { setItems(local) }
        assertEquals(1, pages.count)
        assertEquals("", pages.getPageTitle(0))
    }

    /**
     * Opens the detail screen directly with the item list and the clicked position as extras.
     */
    private fun detail(items: List<FullRSS>, position: Int): LiveFeedDetailActivity =
        open(LiveFeedDetailActivity::class.java, Intent(app, LiveFeedDetailActivity::class.java)
            .putExtra("extra_rss_list", ArrayList(items)).putExtra("position_livefeed_clicked", position))

    private fun LiveFeedDetailActivity.web(position: Int): WebView {
        // The pager adapter returns the fragment for that position, and its web view is created
        // asynchronously, so the code waits for it.
        val page = mPager.adapter!!.instantiateItem(mPager, position) as LiveFeedDetailFragment
        awaitMain { page.getWebView() != null }
        return page.getWebView()!!
    }

    @Test
    fun theItemScreenShowsTheTappedItemZoomsAndSharesTheItemSwipedTo() {
        val items = FullRSS.parse(feedUrl).fullRSSItems
        val screen = detail(items, 2)
        assertEquals(2, screen.mPager.currentItem)
        // Position 2 loads item 2's link.
        assertEquals(items[2].link, shadowOf(screen.web(2)).lastLoadedUrl)

        screen.findViewById<View>(R.id.zoomIn).performClick()
        // One zoom step sets the text zoom to 115, and the same value is stored in the screen's
        // preferences.
        awaitMain { screen.web(2).settings.textZoom == 115 }
        assertEquals(115, app.getSharedPreferences("live.feed.actvitiy", Context.MODE_PRIVATE).getInt("zoomText", 0))

        // Sharing uses the page showing now, so after the move to 3 the link of item 3 is shared.
        screen.mPager.currentItem = 3
        screen.findViewById<View>(R.id.share).performClick()
        // The share goes through a chooser, which wraps the share intent in EXTRA_INTENT.
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(items[3].link, shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun offlineTheItemScreenShowsTheSavedCopyWithoutImages() {
        val items = FullRSS.parse(feedUrl).fullRSSItems
        // The saved copy is stored under the item's local file name, with an image tag that should
        // not survive.
        Storage.getInstance().saveFile("<p>Saved copy</p><img src=\"a.png\">".byteInputStream(), items[0].localFileName)
        // A null active network makes the screen behave as offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val shown = shadowOf(detail(items, 0).web(0))
        assertTrue(shown.lastLoadDataWithBaseURL.data.contains("<p>Saved copy</p>"))
        // The loaded HTML keeps the saved text but has no image tag.
        assertFalse(shown.lastLoadDataWithBaseURL.data.contains("<img"))
    }
}

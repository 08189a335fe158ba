/*
 * Tests the edition's page spread and its three overview screens on edition 1006, which has three
 * pages. openEdition downloads the edition and launches it through OpenCatalogHelper, as the app
 * does. The sections and pages overviews are started for a result: each test opens the started
 * overview, taps a row, hands the overview's result intent back to the spread with receiveResult,
 * and then checks the spread's current page. The articles list instead starts the reader directly,
 * and the reader intent's extras are checked.
 */
package com.velrotor.reader

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.ui.ArticlesActivity
import com.velrotor.reader.ui.PagesOverviewActivity
import com.velrotor.reader.ui.SectionsOverviewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class EditionScreensTest : ReadingTest() {

    /**
     * A RecyclerView creates no rows until it is measured and laid out, so the list is given an
     * exact size of 1080 by 10,000 px, tall enough to hold the asked row. The !! fails the test if
     * that position still has no view holder.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10_000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 10_000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun openEdition(page: Int): SpreadActivity {
        val catalog = download(1006)
        // The asked page is passed to the launch, and the spread opens on it.
        OpenCatalogHelper(appResources, Navigator(app), AppPrefs.getInstance(), contentApi, authenticateManager).launchCatalogActivity(PublicationTrackingSource.Other, catalog, page = page)
        return open<SpreadActivity>().get()
    }

    @Test
    fun aDownloadedEditionShowsItsPagesAtTheAskedPage() {
        val spread = openEdition(2)
        val pager = spread.findViewById<ViewPager2>(R.id.spread_pager)
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(2, spread.getCurrentPage())
    }

    @Test
    fun theOverviewsJumpToThePickedPage() {
        val spread = openEdition(1)
        spread.findViewById<View>(R.id.spread_sections).performClick()
        // The overview was started for a result, so the recorded intent is kept; receiveResult
        // needs that same intent to match the request.
        val sectionsIntent = shadowOf(spread).nextStartedActivityForResult
        val sections = open<SectionsOverviewActivity>(sectionsIntent.intent).get()
        sections.findViewById<RecyclerView>(R.id.overview_list).row(2).performClick()
        // Tapping a row finishes the overview with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(sections).resultCode)
        // The spread and the overview are built separately, so the overview's result is delivered
        // to the spread by hand.
        shadowOf(spread).receiveResult(sectionsIntent.intent, Activity.RESULT_OK, shadowOf(sections).resultIntent)
        // Row 2 in the sections overview leads to page 3.
        assertEquals(3, spread.getCurrentPage())

        spread.findViewById<View>(R.id.spread_pages).performClick()
        val pagesIntent = shadowOf(spread).nextStartedActivityForResult
        val pages = open<PagesOverviewActivity>(pagesIntent.intent).get()
        pages.findViewById<RecyclerView>(R.id.overview_list).row(1).performClick()
        shadowOf(spread).receiveResult(pagesIntent.intent, Activity.RESULT_OK, shadowOf(pages).resultIntent)
        // Row 1 in the pages overview leads to page 2.
        assertEquals(2, spread.getCurrentPage())
    }

    @Test
    fun theArticlesListOpensTheTappedArticle() {
        val spread = openEdition(1)
        spread.findViewById<View>(R.id.spread_articles).performClick()
        // The articles list is started plainly rather than for a result; tapping a row starts the
        // reader itself.
        val articles = open<ArticlesActivity>(shadowOf(spread).nextStartedActivity).get()
        articles.findViewById<RecyclerView>(R.id.overview_list).row(1).performClick()
        val reader = shadowOf(app).nextStartedActivity
        assertEquals(ArticleContentActivity::class.java.name, reader.component!!.className)
        // Row 1 is the edition's second article.
        assertEquals("d1006-2", reader.getStringExtra("extra_article_ref"))
        // The default of 0 makes a missing catalog extra fail the check.
        assertEquals(1006, reader.getIntExtra("extra_catalog_id", 0))
    }
}

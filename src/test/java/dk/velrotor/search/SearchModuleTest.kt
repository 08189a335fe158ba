/*
 * Hosts the search module for two titles through the kiosk module harness and drives its search
 * view, footer and buttons. awaitCount polls until the count text reads the total and the list
 * holds the first page of at most ten rows. The first test downloads catalog 2002 first, then
 * checks that a hit opens its edition at its page with the result set attached. The second test
 * pages through results and starts new searches.
 */
package dk.velrotor.search

import android.view.View
import android.widget.TextView
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.SearchResultSet
import com.velrotor.reader.base.model.json.modules.SearchModuleConfiguration
import com.velrotor.reader.base.modules.KioskModuleTest
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.awaitDownload
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class SearchModuleTest : KioskModuleTest() {
    private val configuration = SearchModuleConfiguration(listOf("velrotor/daily", "velrotor/weekend")).apply { type = "VLModuleSearch" }

    private fun hostSearch() = host(SearchModule(appResources, contentApi, openCatalogHelper), configuration).shown<SearchModuleViewHolder>()

    private fun SearchModuleViewHolder.awaitCount(count: Int) {
        // Rows are capped at 10 per page. For 14 results the first page shows 10, for 6 it shows
        // 6, and for 0 it shows none.
        await { countView!!.text.toString() == "$count results" && recyclerView!!.adapter!!.itemCount == minOf(count, 10) }
        assertEquals("$count results", countView!!.text.toString())
    }

    @Test
    fun aHitOpensItsEditionAtItsPageWithTheResults() {
        server.subscribed = true
        // Edition 2002 is downloaded before searching, and the hit checked below is from it.
        DownloadManager().downloadProvisional(runBlocking { contentApi.getProvisional("velrotor", 2002) }.provisionalItems.single(), false, true)
        awaitDownload("velrotor", 2002)
        val holder = hostSearch()
        // true submits the query at once.
        holder.searchView!!.setQuery("ferry", true)
        holder.awaitCount(2)
        val hit = holder.recyclerView!!.card(0)
        assertEquals("Velrotor Weekend 2025-03-08" to "08.03.2025",
            hit.findViewById<TextView>(R.id.title_view).text.toString() to hit.findViewById<TextView>(R.id.date_view).text.toString())

        hit.performClick()
        val edition = started()
        assertEquals(2002 to 2, (edition.getSerializableExtra(OpenCatalogHelper.EXTRA_CATALOG) as Catalog).catalogId to
            edition.getIntExtra(OpenCatalogHelper.ACTION_PAGE_TO_OPEN_ON_START, 0))
        // The result set passed on keeps the query and each hit as a pair of catalog number and
        // page.
        val results = edition.getSerializableExtra(OpenCatalogHelper.EXTRA_SEARCH_RESULT_SET) as SearchResultSet
        assertEquals("ferry" to listOf(2002 to 2), results.query to results.results.map { it.catalogNumber to it.page })
    }

    @Test
    fun resultsComePageByPageAndANewSearchStartsOver() {
        val holder = hostSearch()
        holder.searchView!!.setQuery("the", true)
        holder.awaitCount(14)
        assertEquals(View.VISIBLE, holder.footerView!!.visibility)
        // The secondary button loads the remaining 4 of 14, after which the footer hides.
        holder.secondaryButton!!.performClick()
        await { holder.recyclerView!!.adapter!!.itemCount == 14 }
        assertEquals(14 to View.GONE, holder.recyclerView!!.adapter!!.itemCount to holder.footerView!!.visibility)

        holder.searchView!!.setQuery("harbour", true)
        holder.awaitCount(6)
        // A blank query is set without submitting, and the primary button then leaves a count of 0
        // results.
        holder.searchView!!.setQuery(" ", false)
        holder.primaryButton!!.performClick()
        holder.awaitCount(0)
    }
}

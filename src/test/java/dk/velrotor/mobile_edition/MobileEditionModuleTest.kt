/*
 * Drives the mobile edition module through the shared kiosk module harness. It hosts the module
 * with a one-title configuration, reads the rows its recycler view shows, clicks them and checks
 * the intents that get started. The second test lets the host call load the kiosk while the server
 * runs, then stops the server. It checks that the same request is still answered without the
 * server, while a request that adds a date fails.
 */
package dk.velrotor.mobile_edition

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.json.modules.MobileEditionModuleConfiguration
import com.velrotor.reader.base.modules.KioskModuleTest
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.awaitDownload
import com.velrotor.reader.base.network.repository.TeaserRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.IOException

class MobileEditionModuleTest : KioskModuleTest() {
    /**
     * The type is set in apply, outside the constructor call. The title velrotor/daily is the same
     * one the kiosk repository is queried for in the offline test.
     */
    private val configuration = MobileEditionModuleConfiguration(listOf("velrotor/daily")).apply { type = "VLModuleMobileEdition" }

    /**
     * Each call builds a new module with its own TeaserRepository over the harness's contentApi
     * and the DatabaseHelper singleton.
     */
    private fun module() = MobileEditionModule(openCatalogHelper, kioskRepository, TeaserRepository(contentApi, appResources, DatabaseHelper.getInstance()))

    @Test
    fun theEditionThenTheAdThenACardPerCategoryAndATapOpensTheEditionAtItsPage() {
        server.subscribed = true
        val cards = host(module(), configuration).shown<ModuleRecyclerViewHolder>().recyclerView
        // Five rows in this order of view types. Row 0 holds the provisional title and button, and
        // rows 2 to 4 are the three category cards read below.
        assertEquals(listOf(3, 8, 4, 4, 4), (0 until cards.adapter!!.itemCount).map { cards.adapter!!.getItemViewType(it) })
        assertEquals("Velrotor Daily", cards.card(0).findViewById<TextView>(R.id.provisional_title).text.toString())
        assertEquals(listOf("Local", "Politics", "Sport"), (2..4).map { cards.card(it).findViewById<TextView>(R.id.category).text.toString() })
        // Each category card nests its own recycler view. Card 3 is the second category, Politics,
        // and its first row is the article checked next.
        val politics = cards.card(3).findViewById<RecyclerView>(R.id.category_list_recycler_view).card(0)
        assertEquals("Candidates clash over housing." to "Page 2",
            politics.findViewById<TextView>(R.id.lead).text.toString() to politics.findViewById<TextView>(R.id.page_number).text.toString())
        assertEquals(View.VISIBLE, politics.findViewById<TextView>(R.id.article_title).visibility)

        cards.card(0).findViewById<TextView>(R.id.provisional_button).performClick()
        val edition = started()
        assertEquals("com.velrotor.reader.SpreadActivity", edition.component!!.className)
        assertEquals(1006, (edition.getSerializableExtra(OpenCatalogHelper.EXTRA_CATALOG) as Catalog).catalogId)
        assertEquals("mobile_edition", edition.getStringExtra(OpenCatalogHelper.PUBLICATION_TRACKING_SOURCE))
        // The edition tap starts a download of catalog 1006, which is awaited here before the
        // article tap. This way the next started intent checked is the article's.
        awaitDownload("velrotor", 1006)
        politics.performClick()
        assertEquals(2, started().getIntExtra(OpenCatalogHelper.ACTION_PAGE_TO_OPEN_ON_START, 0))
    }

    @Test
    fun theKioskItShowedAnswersOffline() {
        host(module(), configuration).shown<ModuleRecyclerViewHolder>()
        server.stop()
        // After server.stop() the three newest catalogs still come back newest first. So the
        // answer fetched during host() is reused, and take(3) ignores any older items.
        assertEquals(listOf(1006, 1005, 1004), runBlocking { kioskRepository.getProvisionals(arrayOf("velrotor/daily")) }.provisionalItems.take(3).map { it.catalog })
        // Adding a date makes the same call need the server, so it fails with IOException.
        assertThrows(IOException::class.java) { runBlocking { kioskRepository.getProvisionals(arrayOf("velrotor/daily"), "2025-03-11") } }
    }
}

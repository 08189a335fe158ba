/*
 * Shows the publication module for two titles through EditionModuleTest, with a page size and
 * optionally archive mode, where it is the tab's only module. The tests read the dates of the
 * rows, tap a cover, and signal a scroll to the end to load the next page. They also open the date
 * picker once the module has set its date range. The picker's bounds, a pick of a date without an
 * edition, the toast and the subtitle are then checked.
 */
package dk.velrotor.publication

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.json.modules.PublicationModuleConfiguration
import dk.velrotor.EditionModuleTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class PublicationModuleTest : EditionModuleTest() {
    private lateinit var module: PublicationModule

    /** The publication module for the two titles, [limit] editions a page; in [archive] mode the tab's only module. */
    private fun showPublications(limit: Int, archive: Boolean = false): View {
        // The factory builds without injection, so appResources is injected by hand. module is
        // kept for the reflective read below.
        module = PublicationModuleFactory.newInstance(kioskRepository, openCatalogHelper)
        PublicationModuleMembersInjector.injectAppResources(module, appResources)
        val configuration = PublicationModuleConfiguration(archive = archive, limit = limit, showDate = true,
            titles = listOf("velrotor/daily", "velrotor/weekend")).apply { type = "VLModulePublication" }
        return show(module, configuration, alone = archive)
    }

    private val View.list get() = findViewById<RecyclerView>(R.id.module_publication_recycler_view)

    @Test
    fun theNewestEditionsOfTheTitlesShowWithTheirDatesAndATapOpensOne() {
        val list = showPublications(4).list
        awaitMain { list.childCount == 4 }
        // The two titles' editions merge newest first, and the fourth row, 08.03.2025, is catalog
        // 2002.
        assertEquals(listOf("12.03.2025", "11.03.2025", "10.03.2025", "08.03.2025"),
            (0 until 4).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_publication_date).text.toString() })

        list.getChildAt(3).findViewById<View>(R.id.publication_iv).performClick()
        opened(2002, "publication")
    }

    @Test
    fun inArchiveModeScrollingToTheEndLoadsTheNextEditions() {
        val list = showPublications(2, archive = true).list
        awaitMain { list.childCount == 2 }
        // Signals the end of the list. With limit 2 the next page adds two rows, taking the count
        // from 2 to 4.
        list.scrollStopped()
        awaitMain { list.adapter!!.itemCount == 4 }
        assertEquals(4, list.adapter!!.itemCount)
    }

    @Test
    fun inArchiveModeThePickerSpansTheTitlesEditionsAndADateWithoutEditionSaysSo() {
        val subtitle = showPublications(4, archive = true).findViewById<TextView>(R.id.module_publication_subtitle)
        // The private field latestAndEarliestDatesToSearch is read by reflection. Its being
        // non-null is the sign the picker has its range before the subtitle is clicked.
        val dates = PublicationModule::class.java.getDeclaredField("latestAndEarliestDatesToSearch").apply { isAccessible = true }
        awaitMain { dates.get(module) != null }
        subtitle.performClick()
        val picker = datePicker()
        assertEquals("2023-03" to "2025-03", picker.bounds())
        // No toast before any date is picked.
        assertNull(ShadowToast.getTextOfLatestToast())

        // 2024-03-12 has no edition. The toast reports the nearest one instead, and the subtitle
        // shows the picked date in full.
        picker.pick("2024-03-12")
        awaitMain { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No edition was found for the selected date. Showing the nearest edition.", ShadowToast.getTextOfLatestToast())
        assertEquals("Tuesday 12 March 2024", subtitle.text)
    }
}

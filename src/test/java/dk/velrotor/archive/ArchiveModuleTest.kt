/*
 * Shows the archive module for one title and checks three things: it lists a region's editions
 * newest first, it loads older ones when scrolled to the end, and it jumps to a date picked within
 * the region's range. The setup clears the selected date, picks the region and tab, then shows the
 * module. The list and title properties look up their views again on every read.
 */
package dk.velrotor.archive

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.modules.ArchiveModuleConfiguration
import com.velrotor.reader.base.utils.UserConfig
import dk.velrotor.EditionModuleTest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class ArchiveModuleTest : EditionModuleTest() {
    private lateinit var view: View
    private lateinit var module: ArchiveModule
    private val list get() = view.findViewById<RecyclerView>(R.id.sectionRecyclerView)
    private val title get() = view.findViewById<TextView>(R.id.sectionTitle)

    /** The region's editions, two a page. */
    @Before
    fun showArchive() {
        // The selected date is set on the module class, not on an instance, so it is reset here;
        // otherwise a date picked in one test would carry into the next.
        ArchiveModule.setSelectedDate(0L)
        UserConfig.setSelectedRegionId(REGION, TAB.toString())
        val configuration = ArchiveModuleConfiguration(archive = true, maximumDays = 2).apply { type = "VLModuleArchive" }
        module = ArchiveModule(kioskRepository, openCatalogHelper)
        view = show(module, configuration, listOf("velrotor/daily"))
    }

    /**
     * Reads what the adapter holds rather than what is laid out, so pages that have loaded but are
     * not drawn yet still count.
     */
    private fun dates() = (list.adapter as ProvisionalAdapter).currentList.map(ProvisionalItem::publicationDate)

    @Test
    fun theNewestEditionsShowUnderTheDateAndATapOpensOne() {
        // A page holds two editions, so only the two newest dates load, and the title names the
        // newest.
        assertEquals(listOf("2025-03-12", "2025-03-11"), dates())
        assertEquals("Wednesday, March 12, 2025", title.text)

        // Rows must be laid out before a child's cover can be clicked.
        awaitMain { list.childCount == 2 }
        list.getChildAt(1).findViewById<View>(R.id.provisionalCover).performClick()
        opened(1005, "archive")
    }

    @Test
    fun scrollingToTheEndLoadsTheEditionsBeforeTheLastOne() {
        awaitMain { list.childCount == 2 }
        // Stopping at the end asks for the next page, which here adds only the edition before
        // 2025-03-11.
        list.scrollStopped()
        awaitMain { dates().size == 3 }
        assertEquals(listOf("2025-03-12", "2025-03-11", "2025-03-10"), dates())
    }

    @Test
    fun theDatePickerSpansTheRegionsEditionsAndAPickedDateLoadsTheEditionsUpToIt() {
        // The picker's bounds come from the end dates, so the title is tapped only once they have
        // loaded.
        awaitMain { module.endDateLiveData.value!!.isNotEmpty() }
        title.performClick()
        val picker = datePicker()
        assertEquals("2023-03" to "2025-03", picker.bounds())

        // Picking 2024-03-14 keeps the two dates already shown and appends a page of two ending at
        // the picked date: 2024-03-14 and 2024-03-11.
        picker.pick("2024-03-14")
        awaitMain { dates().size == 4 }
        assertEquals(listOf("2025-03-12", "2025-03-11", "2024-03-14", "2024-03-11"), dates())
        assertEquals("Thursday, 14 March 2024", title.text)
    }
}

/*
 * Checks the section module: it shows the module for one title with a chosen flag and waits until
 * its list has rows. It then counts the rows with and without the first section, and checks the
 * start page carried by the intent a row tap opens.
 */
package dk.velrotor.section

import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.json.modules.SectionModuleConfiguration
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import dk.velrotor.EditionModuleTest
import org.junit.Assert.assertEquals
import org.junit.Test

class SectionModuleTest : EditionModuleTest() {

    /**
     * Returns the module's list only once at least one row is laid out, so callers can count and
     * tap rows straight away.
     */
    private fun sections(showFirstSection: Boolean): RecyclerView {
        val configuration = SectionModuleConfiguration(showFirstSection = showFirstSection, titles = null).apply { type = "VLModuleSection" }
        return show(SectionModule(kioskRepository, openCatalogHelper), configuration, listOf("velrotor/daily"))
            .findViewById<RecyclerView>(R.id.recycler_view).also { list -> awaitMain { list.childCount > 0 } }
    }

    @Test
    fun theNewestEditionsSectionsAfterTheFirstShowAndATapOpensTheEditionAtThatSection() {
        val list = sections(showFirstSection = false)
        // Two rows here against three with the flag set: the first section is the one left out.
        assertEquals(2, list.adapter!!.itemCount)

        list.getChildAt(0).performClick()
        assertEquals(2, opened(1006, "section").getIntExtra(OpenCatalogHelper.ACTION_PAGE_TO_OPEN_ON_START, 0))
    }

    @Test
    fun withShowFirstSectionTheFirstSectionShowsToo() {
        val list = sections(showFirstSection = true)
        assertEquals(3, list.adapter!!.itemCount)
    }
}

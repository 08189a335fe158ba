/*
 * Shows the archive teaser for two titles and checks which past edition it offers and what a tap
 * opens. The configuration asks for editions two years and one year back within three days. No
 * edition exists two years back, so that year is left out of the list.
 */
package dk.velrotor.archive_teaser

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.modules.ArchiveTeaserModuleConfiguration
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import dk.velrotor.EditionModuleTest
import org.junit.Assert.assertEquals
import org.junit.Test

class ArchiveTeaserModuleTest : EditionModuleTest() {

    @Test
    fun theEditionOfAYearAgoShowsWithoutTheMissingYearAndATapOpensIt() {
        // The first argument lists the years back and the second the allowed deviation in days, as
        // the service test also uses them.
        val configuration = ArchiveTeaserModuleConfiguration("2,1", "3").apply { type = "VLModuleArchiveTeaser" }
        val list = show(ArchiveTeaserModule(ArchiveTeaserService(contentApi), openCatalogHelper), configuration,
            listOf("velrotor/daily", "velrotor/weekend")).findViewById<RecyclerView>(R.id.recyclerView)
        awaitMain { list.childCount > 0 }
        // Only one card shows, so the year with no edition is dropped rather than shown empty.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("1 year ago", list.getChildAt(0).findViewById<TextView>(R.id.year).text)

        list.getChildAt(0).performClick()
        // The opened intent carries the provisional edition, whose date must fall within three
        // days of a year back.
        val item = opened(1002, "archive_teaser").getSerializableExtra(OpenCatalogHelper.EXTRA_PROVISIONAL) as ProvisionalItem
        assertEquals("2024-03-11", item.publicationDate)
    }
}

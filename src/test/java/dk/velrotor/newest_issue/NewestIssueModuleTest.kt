/*
 * Shows the newest-issue module through EditionModuleTest's show helper and checks its cover, date
 * and lower list. It runs under default and sw600dp qualifiers. showNewest builds the module
 * through its generated factory and members injector, then passes a configuration whose mode and
 * titles vary per test. related() reads the list's editions from the adapter's private differ
 * field by reflection and maps them to catalog numbers. It therefore depends on that field's name
 * and on the adapter being a ProvisionalItemAdapter.
 */
package dk.velrotor.newest_issue

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.modules.NewestIssueModuleConfiguration
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.preferences.UserPreferences
import dk.velrotor.EditionModuleTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

class NewestIssueModuleTest : EditionModuleTest() {

    private fun showNewest(mode: String? = null, titles: List<String> = listOf("velrotor/daily")): View {
        // The factory builds the module without injection, so UserPreferences is injected by hand
        // before show.
        val module = NewestIssueModuleFactory.newInstance(kioskRepository, openCatalogHelper, DatabaseHelper.getInstance())
        NewestIssueModuleMembersInjector.injectUserPreferences(module, UserPreferences.getInstance())
        // enableNewBanner is on in every test, and only mode and titles change.
        val configuration = NewestIssueModuleConfiguration(null, null, null, null, enableNewBanner = true, mode = mode,
            moduleSubTitle = null, moduleSubTitleColor = null, moduleSubTitleSize = null, titles = titles).apply { type = "VLModuleNewestIssue" }
        return show(module, configuration)
    }

    private fun View.list() = findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun theNewestEditionsCoverAndDateShowAndATapOpensIt() {
        val view = showNewest()
        val title = view.findViewById<TextView>(R.id.title)
        awaitMain { title.text.isNotEmpty() }
        assertEquals("Mar 12, 2025", title.text)
        // Under default qualifiers the list stays GONE, while the sw600dp tests below see it
        // VISIBLE.
        assertEquals(View.GONE, view.list().visibility)

        view.findViewById<View>(R.id.cover_image).performClick()
        opened(1006, "newest_issue")
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun onATabletTheSectionPagesAfterTheFirstShowAndATapOpensTheEditionAtThatPage() {
        val list = showNewest().list()
        awaitMain { list.childCount == 2 }
        assertEquals(View.VISIBLE, list.visibility)

        // Child 1 opens 1006 at page 3 with the tracking source section.
        list.getChildAt(1).performClick()
        assertEquals(3, opened(1006, "section").getIntExtra(OpenCatalogHelper.ACTION_PAGE_TO_OPEN_ON_START, 0))
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun inRelatedModeTheRelatedEditionsOfOtherTitlesShowAndATapOpensOne() {
        val list = showNewest("related", listOf("velrotor/daily", "velrotor/weekend")).list()
        awaitMain { list.childCount == 2 }
        // The list holds catalogs 2002 then 2001, and not the cover's 1006.
        assertEquals(listOf(2002, 2001), related(list))

        list.getChildAt(0).performClick()
        opened(2002, "related")
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun inNewestModeTheNewestEditionsOfTheOtherTitlesFollowTheCover() {
        val list = showNewest("newest", listOf("velrotor/daily", "velrotor/weekend")).list()
        awaitMain { list.childCount == 1 }
        // Newest mode shows one edition, 2002, where related mode shows two for the same titles.
        assertEquals(listOf(2002), related(list))
    }

    /** The editions the list shows. */
    private fun related(list: RecyclerView) = ProvisionalItemAdapter::class.java.getDeclaredField("differ")
        .apply { isAccessible = true }.let { (it.get(list.adapter) as AsyncListDiffer<*>).currentList.map { item -> (item as ProvisionalItem).catalog } }
}

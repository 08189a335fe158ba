/*
 * Drives the tab bar item handler inside the started app's main screen. Each test opens items by
 * type and position through one shared handler. It then reads what appeared: the fragment in the
 * main container, the intent the application last started, or a toast.
 */
package tabbar

import android.content.Intent
import at.apa.pdfwlclient.StartedAppTest
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.view.RegionPickerPopupView
import dk.velrotor.news_modules.ModulesListFragment
import org.robolectric.shadows.ShadowNetworkInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.R
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.utils.AppConfig
import dk.velrotor.news_modules.ModulesPagesContainer
import dk.velrotor.news_modules.TabbarModuleFragment
import dk.velrotor.news_modules.UniverseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The tab bar's items, as the object graph registers them, opened by the handler in the started app's main screen. */
class TabbarItemHandlerTest : StartedAppTest() {
    private lateinit var host: UniverseActivity
    private val appResources get() = app.appResources
    private val tabbar get() = AppConfig.getInstance().tabbarConfiguration
    /**
     * The interaction only reports an already logged-in user, and here it ignores that.
     */
    private val handler = TabbarItemHandler(object : TabbarItemHandler.Interaction { override fun onAlreadyLoggedIn() = Unit })

    @Before
    fun openHost() { host = open(UniverseActivity::class.java) }

    /**
     * Takes the first configured entry of the type, builds the item from the host's factory and
     * opens it at the position. If no entry has the type, first throws NoSuchElementException.
     */
    private fun open(type: String, position: Int) {
        val configuration = tabbar.tabbarItems.first { it.type == type }
        handler.openTabItem(host.tabbarItemFactory.getTabbarItem(type), configuration, position, tabbar, host.supportFragmentManager, host, emptyMap())
        awaitMain { true }
    }

    private fun shown() = host.supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun eachTabKindShowsItsScreenOrStartsItsIntentAndTheMoreItemListsTheRest() {
        open("kiosk", 0)
        val kiosk = shown() as ModulesPagesContainer
        val pages = kiosk.requireView().findViewById<TabLayout>(R.id.module_pages_tab_layout)
        assertEquals(tabbar.tabbarItems[0].pages!!.size, pages.tabCount)

        open("app_switch", 2)
        val switch = shadowOf(app).nextStartedActivity
        assertEquals(UniverseActivity::class.java.name, switch.component!!.className)
        assertTrue(switch.getBooleanExtra("openExternalApplication", false))

        // A kiosk type opened at the home tab position must show the list fragment rather than the
        // kiosk pages.
        open("kiosk", UniverseActivity.getHomeTabPosition())
        val more = shown() as TabbarModuleFragment
        val list = more.requireView().findViewById<RecyclerView>(R.id.tabbar_recycler_view)
        awaitMain { list.adapter!!.itemCount > 0 }
        // The expected rows are the entries past those the bar holds that have show_in_menu set.
        // For example, with a bar count of 5, entries 0 to 4 are dropped before filtering.
        val listed = tabbar.tabbarItems.drop(UniverseActivity.getTabbarItemCount()).filter { it.show_in_menu }
        assertEquals(listed.size, list.adapter!!.itemCount)
        assertTrue(listed.none { it.type == "debug" })

        // Measuring and laying out at 1080 by 4000 pixels creates view holders for the rows, so
        // the consent row is found by adapter position without scrolling.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // This index is taken as the adapter position, which relies on the adapter listing the
        // same entries in the same order.
        val consent = listed.indexOfFirst { it.type == "consent_dialog" }
        list.findViewHolderForAdapterPosition(consent)!!.itemView.performClick()
        assertTrue(shadowOf(app).nextStartedActivity.getBooleanExtra("showConsentDialog", false))
    }

    @Test
    fun theMailTabsWriteToTheirAddressWithAppAndDeviceDetailsAndToastWithoutAMailApp() {
        open("support_email", 5)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The mail intent is wrapped in a chooser. Its selector carries the mailto scheme, which
        // limits the offer to mail apps.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(appResources.getString(R.string.feedback_email)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("mailto", mail.selector!!.data!!.scheme)
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, body.contains("Android: " + android.os.Build.VERSION.RELEASE) && body.contains(android.os.Build.MODEL) && !body.contains("\\n"))

        open("CSSupportEmailTabbarItem", 6)
        val support = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(appResources.getString(R.string.cs_support_email), support.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())

        // With checkActivities on, the shadow application refuses intents that no activity
        // resolves, so the handler falls back to its toast.
        shadowOf(app).checkActivities(true)
        open("support_email", 5)
        assertEquals("There are no email applications installed.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun choosingARegionReloadsTheKioskPagesForItsTitlesAndItsPushTitles() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        UserConfig.setSelectedRegionId(1, "1")
        open("kiosk", 0)
        val kiosk = shown() as ModulesPagesContainer
        fun pageTitles() = kiosk.childFragmentManager.fragments.filterIsInstance<ModulesListFragment>().map {
            (it.requireArguments().getSerializable("region_item.configuration.key") as RegionItemConfiguration).listOfTitles }
        awaitMain { pageTitles().isNotEmpty() }
        assertEquals(listOf("velrotor/daily"), pageTitles().first())
        assertEquals("velrotor/daily", ReaderPreferenceUtilities.getString("push_titles", null))

        kiosk.requireView().findViewById<View>(R.id.regionPickerButton).performClick()
        // The picker is a private field read by reflection, so renaming it breaks this test only
        // at run time.
        val picker = ModulesPagesContainer::class.java.getDeclaredField("regionPicker").apply { isAccessible = true }.get(kiosk) as RegionPickerPopupView
        val regions = picker.contentView.findViewById<RecyclerView>(R.id.region_picker_list)
        regions.measure(0, 0); regions.layout(0, 0, 1080, 1000)
        // The test expects adapter position 1 to stand for region id 2, whose titles are daily and
        // weekend.
        regions.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        awaitMain { pageTitles().firstOrNull() == listOf("velrotor/daily", "velrotor/weekend") }
        assertEquals(listOf("velrotor/daily", "velrotor/weekend"), pageTitles().first())
        assertEquals(2, UserConfig.getSelectedRegionId("1"))
        // Push titles are stored as the region's titles joined by commas with no spaces.
        assertEquals("velrotor/daily,velrotor/weekend", ReaderPreferenceUtilities.getString("push_titles", null))
    }
}

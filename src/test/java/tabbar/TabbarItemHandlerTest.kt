package tabbar

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.R
import com.velrotor.reader.base.modules.KioskHostApplication
import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.utils.AppConfig
import dk.velrotor.news_modules.ModulesPagesContainer
import dk.velrotor.news_modules.TabbarModuleFragment
import dk.velrotor.news_modules.UniverseActivity
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import support.SupportEmailTabbarItem

/** The tab bar's items opened by the handler in the main screen's layout, registered under their keys as the object graph registers them. */
@Config(application = KioskHostApplication::class)
class TabbarItemHandlerTest : StandInTest() {
    private val app get() = RuntimeEnvironment.getApplication() as KioskHostApplication
    private lateinit var host: TabHostActivity
    private val tabbar get() = AppConfig.getInstance().tabbarConfiguration
    private val handler = TabbarItemHandler(object : TabbarItemHandler.Interaction { override fun onAlreadyLoggedIn() = Unit })

    @Before
    fun openHost() {
        app.appResources = appResources
        host = Robolectric.buildActivity(TabHostActivity::class.java).setup().get()
        host.authenticateManager = authenticateManager
        mapOf("kiosk" to { ModulesTabbarItem() }, "app_switch" to { OpenExternalAppTabbarItem() }, "consent_dialog" to { ConsentDialogTabbarItem() },
            "support_email" to { FeedbackTabbarItem() }, "CSSupportEmailTabbarItem" to { SupportEmailTabbarItem() })
            .forEach { (type, item) -> host.tabBarItemFactory.registerTabbarItem(type, Provider<TabbarItem> { item() }) }
    }

    private fun open(type: String, position: Int) {
        val configuration = tabbar.tabbarItems.first { it.type == type }
        handler.openTabItem(host.tabBarItemFactory.getTabbarItem(type), configuration, position, tabbar, host.supportFragmentManager, host, emptyMap())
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

        open("kiosk", UniverseActivity.getHomeTabPosition())
        val more = shown() as TabbarModuleFragment
        val list = more.requireView().findViewById<RecyclerView>(R.id.tabbar_recycler_view)
        awaitMain { list.adapter!!.itemCount > 0 }
        val listed = tabbar.tabbarItems.drop(UniverseActivity.getTabbarItemCount()).filter { it.show_in_menu }
        assertEquals(listed.size, list.adapter!!.itemCount)
        assertTrue(listed.none { it.type == "debug" })

        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        val consent = listed.indexOfFirst { it.type == "consent_dialog" }
        list.findViewHolderForAdapterPosition(consent)!!.itemView.performClick()
        assertTrue(shadowOf(app).nextStartedActivity.getBooleanExtra("showConsentDialog", false))
    }

    @Test
    fun theMailTabsWriteToTheirAddressWithAppAndDeviceDetailsAndToastWithoutAMailApp() {
        open("support_email", 5)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(appResources.getString(R.string.feedback_email)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("mailto", mail.selector!!.data!!.scheme)
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, body.contains("Android: " + android.os.Build.VERSION.RELEASE) && body.contains(android.os.Build.MODEL) && !body.contains("\\n"))

        open("CSSupportEmailTabbarItem", 6)
        val support = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(appResources.getString(R.string.cs_support_email), support.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())

        shadowOf(app).checkActivities(true)
        open("support_email", 5)
        assertEquals("There are no email applications installed.", ShadowToast.getTextOfLatestToast())
    }
}

/*
 * Hosts the demo module and checks that the demo edition's banner shows and that a tap opens that
 * edition. A connected network is set up first, and the open catalog helper is built from the
 * app's own parts. The server is marked subscribed only before the tap. The open happens off the
 * main thread, so the test waits for the started activity before it reads it.
 */
package dk.velrotor.demo

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.ImageView
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.json.modules.DemoModuleConfiguration
import com.velrotor.reader.base.modules.FragmentHostApplication
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.preferences.AppPrefs
import dk.velrotor.hostKioskModules
import dk.velrotor.shownModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

@Config(application = FragmentHostApplication::class)
class DemoModuleTest : StandInTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theNewestDemoEditionShowsWithItsBannerAndATapOpensIt() {
        // The active network is set to connected Wi-Fi so the module treats the device as online.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val helper = OpenCatalogHelper(appResources, Navigator(app), AppPrefs.getInstance(), contentApi, authenticateManager)
        // no demo title configured: the app's demo title (velrotor/weekend)
        val configuration = DemoModuleConfiguration(null, true).apply { type = "VLModuleDemo" }
        val view = hostKioskModules(configuration to DemoModule(helper, kioskRepository)).shownModule()

        // The banner container only becomes visible once the demo edition has loaded.
        awaitMain { view.findViewById<View>(R.id.demo_relative_container).visibility == View.VISIBLE }
        // The banner image is given a fixed maximum height.
        assertEquals(840, view.findViewById<ImageView>(R.id.demo_image).maxHeight)

        // Subscribing just before the tap lets the edition open in the reader.
        server.subscribed = true
        view.findViewById<View>(R.id.demo_module_container).performClick()
        // The activity starts asynchronously, so its arrival is awaited.
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("com.velrotor.reader.SpreadActivity", opened.component!!.className)
        // Catalog 2002 is the demo title's edition, and the open is tracked under the source
        // "other".
        assertEquals(2002, (opened.getSerializableExtra(OpenCatalogHelper.EXTRA_CATALOG) as Catalog).catalogId)
        assertEquals("other", opened.getStringExtra(OpenCatalogHelper.PUBLICATION_TRACKING_SOURCE))
    }
}

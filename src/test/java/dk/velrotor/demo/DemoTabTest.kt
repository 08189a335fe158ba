/*
 * Shows the demo tab fragment and checks its toolbar, its banner, and that a tap opens the demo
 * edition in the reader. It follows the same steps as the module test: set a connected network,
 * wait for the banner to become visible, subscribe, then tap.
 */
package dk.velrotor.demo

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import dk.velrotor.TabTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

class DemoTabTest : TabTest() {

    @Test
    fun theDemoTabShowsTheDemoEditionWithItsBannerAndATapOpensIt() {
        // Without an active connected network, the tab would not load the demo edition.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // The fragment is created from a tab bar item configuration for the demo tab, with no
        // extra arguments.
        val tab = show(DemoFragment.newInstance(null, TabbarItemConfiguration("demo", null, null, null, null, null, 8, null, null)))
        val view = tab.requireView()
        assertEquals("Demo", view.findViewById<Toolbar>(R.id.myappsDemoToolbar).title)
        // The banner layout turns visible only after the edition has loaded.
        awaitMain { view.findViewById<View>(R.id.myappsDemoRelativeLayout).visibility == View.VISIBLE }

        server.subscribed = true
        view.findViewById<View>(R.id.myappsDemoConstraintLayout).performClick()
        // The reader opens catalog 2002 with the tracking source "other", the same result as the
        // demo module.
        val opened = started()
        assertEquals("com.velrotor.reader.SpreadActivity", opened.component!!.className)
        assertEquals(2002, (opened.getSerializableExtra(OpenCatalogHelper.EXTRA_CATALOG) as Catalog).catalogId)
        assertEquals("other", opened.getStringExtra(OpenCatalogHelper.PUBLICATION_TRACKING_SOURCE))
    }
}

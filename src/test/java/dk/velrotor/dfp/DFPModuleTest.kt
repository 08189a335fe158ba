/*
 * Hosts the ad modules under Robolectric and controls what the ad library returns through two
 * static collections: custom template ads keyed by template id, and the banner ad units that fill.
 * Both are emptied after each test so no ad carries over. The first test checks how a loaded
 * template ad is shown, counted and clicked. The second hosts one template and two banners, of
 * which only one banner fills, and checks that only that one stays in the list.
 */
package dk.velrotor.dfp

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.modules.DFPModuleConfiguration
import com.velrotor.reader.base.modules.FragmentHostApplication
import com.velrotor.reader.base.modules.awaitMain
import dk.velrotor.hostKioskModules
import dk.velrotor.shownModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = FragmentHostApplication::class)
class DFPModuleTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** A custom template ad with an image for any device and a headline. */
    private class TemplateAd : NativeCustomTemplateAd {
        val clicks = mutableListOf<String>()
        var impressions = 0
        override fun getText(assetName: String): CharSequence? = mapOf("Headline" to "Spring sale")[assetName]
        override fun getImage(assetName: String): NativeAd.Image? = if (assetName != "any") null else object : NativeAd.Image() {
            override fun getUri(): Uri = Uri.parse("file:///ads/spring-sale.png")
        }
        override fun performClick(assetName: String) { clicks += assetName }
        override fun recordImpression() { impressions++ }
    }

    /**
     * Pairs a configuration of the given module type, ad unit and template with a new module, in
     * the form the hosting helper takes.
     */
    private fun dfp(type: String, adUnitId: String, templateId: String?) =
        DFPModuleConfiguration(50, adUnitId, 320, null, templateId, null, null).apply { this.type = type } to DFPModule(app)

    @Before
    fun start() { ContextHolder(app) }

    @After
    fun emptyStock() { AdLoader.TEMPLATE_ADS.clear(); AdManagerAdView.FILLED_AD_UNITS.clear() }

    @Test
    fun aLoadedTemplateAdShowsItsImageAndHeadlineAndATapGoesToTheAd() {
        val ad = TemplateAd()
        // The key matches the template id in the configuration, so this ad is the one the template
        // module loads.
        AdLoader.TEMPLATE_ADS["kiosk"] = ad
        val view = hostKioskModules(dfp("VLModuleDFP", "/velrotor/kiosk", "kiosk")).shownModule()

        assertEquals("Spring sale", view.findViewById<TextView>(R.id.ad_text).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ad_image).visibility)
        // Showing the ad reports exactly one impression.
        assertEquals(1, ad.impressions)
        view.findViewById<View>(R.id.ad_view).performClick()
        // Tapping the ad view reports a click on the image asset "any".
        assertEquals(listOf("any"), ad.clicks)
    }

    @Test
    fun anAdThatFailsToLoadIsNotShownWhetherTemplateOrBanner() {
        // Only this ad unit fills; the template has no ad stocked and the empty banner gets
        // nothing.
        AdManagerAdView.FILLED_AD_UNITS += "/velrotor/filled"
        val container = hostKioskModules(dfp("VLModuleDFP", "/velrotor/kiosk", "kiosk"), dfp("VLModuleDFPBanner", "/velrotor/filled", null),
            dfp("VLModuleDFPEmptyBanner", "/velrotor/empty", null))

        // Of the three modules, only the filled banner stays in the adapter.
        awaitMain { container.moduleAdapter.itemCount == 1 }
        // Waiting another half second gives any late answer from the ad library time to show or
        // hide a module before the count is checked again.
        val answered = System.currentTimeMillis() + 500
        awaitMain { System.currentTimeMillis() > answered }
        // Only the filled banner reports that it needs swipe to refresh.
        assertEquals(listOf(false, true, false), container.containerViewModel.listOfModules.map { it.needsSwipeToRefresh() })
        assertEquals(1, container.moduleAdapter.itemCount)
        val adView = container.shownModule().findViewById<ViewGroup>(R.id.ad_view)
        // The loaded banner is added as a second child of the ad view.
        awaitMain { adView.childCount == 2 }
        assertTrue(adView.getChildAt(1) is AdManagerAdView)
    }
}

/*
 * Hosts the Adition ad module in a kiosk container. With ads available, the ad view is expected to
 * become visible with a hardware layer. With none, the card is expected to be inserted and then
 * removed, leaving an empty adapter.
 */
package at.apa.pdfwlclient.derstandard.adition

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.adition.android.sdk.AditionView
import com.velrotor.reader.base.modules.KioskModuleTest
import dk.velrotor.mobile_edition.AditionViewHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class AditionModuleTest : KioskModuleTest() {
    /**
     * The configuration is typed by its type string and has no other settings.
     */
    private val configuration = AditionModuleConfiguration().apply { type = "VLModuleAditionAdProvider" }

    @After
    fun noAds() {
        // The availability flag is static, so it is reset after each test to keep the next test
        // from seeing ads.
        AditionView.adsAvailable = false
    }

    @Test
    fun aFilledAdShowsInItsCard() {
        // The flag is set before hosting, so that the module finds an ad when it first loads.
        AditionView.adsAvailable = true
        val ad = host(AditionModule(), configuration).shown<AditionViewHolder>().aditionView
        await { ad.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE to View.LAYER_TYPE_HARDWARE, ad.visibility to ad.layerType)
    }

    @Test
    fun withoutAnAdTheCardLeavesTheList() {
        // adsAvailable is false here, set by the property's default or by the reset after the
        // other test.
        val container = host(AditionModule(), configuration)
        val changes = mutableListOf<String>()
        // The observer is registered only after hosting, yet the test expects to see both the
        // insertion and the later removal. Its two hooks record the card's insertion as shown and
        // its removal as left.
        container.moduleAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { changes += "shown" }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { changes += "left" }
        })
        await { "left" in changes }
        // Order matters: the card must first appear and only then leave.
        assertEquals(listOf("shown", "left"), changes)
        assertEquals(0, container.moduleAdapter.itemCount)
    }
}

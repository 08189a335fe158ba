/*
 * Runs an ADITION ad view for each bound card. Binding hides the view, turns on hardware
 * acceleration for its web view, registers this module as the ad listener and starts the request.
 * The callbacks then reveal the last created holder's view when the ad fills, or clear
 * swipeEnabled and notify the container when it fails.
 */
package at.apa.pdfwlclient.derstandard.adition

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.apa.pdfwlclient.derstandard.R
import com.adition.android.sdk.AditionView
import com.adition.android.sdk.WebviewConfig
import com.velrotor.reader.base.modules.VLModule
import dk.velrotor.mobile_edition.AditionViewHolder

/** An ADITION ad card: the ad loads once the card is bound, shows when it has filled, and the card leaves the list when no ad comes. */
class AditionModule : VLModule<AditionViewHolder, AditionModuleConfiguration>(), AditionView.AdEventListener {

    /**
     * Set by createViewHolder; the ad callbacks reach the view through this field because they get
     * no holder.
     */
    private var holder: AditionViewHolder? = null

    override fun getViewType() = 235

    override suspend fun loadContent() = enableSwipe()

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        AditionViewHolder(inflater.inflate(R.layout.mobile_edition_adition, parent, false)).also { holder = it }

    override fun bindViewHolder(holder: AditionViewHolder, position: Int) {
        val webviewConfig = WebviewConfig()
        webviewConfig.hardwareAccelerated = true
        holder.aditionView.visibility = View.GONE
        holder.aditionView.setWebviewConfig(webviewConfig)
        holder.aditionView.setAdEventListener(this)
        holder.aditionView.execute()
    }

    override fun onAdFilled() {
        holder?.aditionView?.visibility = View.VISIBLE
    }

    override fun onAdFailed(message: String) {
        swipeEnabled = false
        notifyContainer()
    }
}

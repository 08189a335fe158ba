// Stands in for the ADITION ad SDK (com.adition.android.sdk), which no reachable registry serves: no ad is fetched from anywhere.
package com.adition.android.sdk

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The ad view: [execute] answers its listener with a filled ad only while [adsAvailable] is set, otherwise with a failure. */
class AditionView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface AdEventListener {
        fun onAdFilled()
        fun onAdFailed(message: String)
    }

    private var listener: AdEventListener? = null

    /** The ad's web view draws with hardware acceleration when the config asks for it. */
    fun setWebviewConfig(config: WebviewConfig) {
        setLayerType(if (config.hardwareAccelerated) LAYER_TYPE_HARDWARE else LAYER_TYPE_SOFTWARE, null)
    }

    fun setAdEventListener(listener: AdEventListener?) {
        this.listener = listener
    }

    fun execute() {
        post { if (adsAvailable) listener?.onAdFilled() else listener?.onAdFailed("No ad available") }
    }

    companion object {
        @JvmStatic
        var adsAvailable = false
    }
}

class WebviewConfig {
    var hardwareAccelerated = false
}

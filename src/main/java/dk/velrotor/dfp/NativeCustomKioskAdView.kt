/*
 * Wraps an optional native template ad in a FrameLayout and passes impression and asset-click
 * reports to it, skipping both while nativeAd is null.
 */
package dk.velrotor.dfp

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.formats.NativeCustomTemplateAd

class NativeCustomKioskAdView : FrameLayout {

    var nativeAd: NativeCustomTemplateAd? = null
    var assetName: String? = null

    fun recordImpression() {
        nativeAd?.recordImpression()
    }

    fun performAssetClick(assetName: String ){
        nativeAd?.performClick(assetName)
    }

    /**
     * The context must be non-null here.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super( context!!, attrs) {


    }




}

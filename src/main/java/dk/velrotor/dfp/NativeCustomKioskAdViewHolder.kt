/*
 * Holds the views of one kiosk ad row, looked up once by id from the inflated layout so that
 * binding code does not search for them again.
 */
package dk.velrotor.dfp

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.velrotor.reader.base.modules.ModuleViewHolder

class NativeCustomKioskAdViewHolder(override val view: View) : ModuleViewHolder(view) {

    /**
     * Headline and container are nullable, so a layout may lack them; the four ad views below are
     * declared non-null.
     */
    val headlineView: TextView? = view.findViewById(R.id.headline)
    val containerView: View? = view.findViewById(R.id.container)
    val adView: NativeCustomKioskAdView = view.findViewById(R.id.ad_view)
    val adImageView: ImageView = view.findViewById(R.id.ad_image)
    val adTextView: TextView = view.findViewById(R.id.ad_text)
    val adWebView: WebView = view.findViewById(R.id.ad_web_view)
}

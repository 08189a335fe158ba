package dk.velrotor.dfp

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.velrotor.reader.base.modules.ModuleViewHolder

class NativeCustomKioskAdViewHolder(private val view: View) : ModuleViewHolder(view) {

    val headlineView: TextView? = getView().findViewById(R.id.headline)
    val containerView: View? = getView().findViewById(R.id.container)
    val adView: NativeCustomKioskAdView = getView().findViewById(R.id.ad_view)
    val adImageView: ImageView = getView().findViewById(R.id.ad_image)
    val adTextView: TextView = getView().findViewById(R.id.ad_text)
    val adWebView: WebView = getView().findViewById(R.id.ad_web_view)

    override fun getView(): View = view
}

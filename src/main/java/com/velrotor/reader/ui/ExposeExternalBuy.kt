/*
 * Decides whether to show an external purchase panel for the selected kiosk and, if so, inflates a
 * ViewStub either as an embedded WebView or as a tappable link card. showExternalBuy is the entry
 * point and must run first, because it fills titleFromSelectedKiosk, which the exclusion check and
 * the cover loader both read. The source is chosen in this order: the kiosk configuration's web
 * view URL, its link, then the resource web URL, then the resource link URL. The link card
 * combines a '#'-marked description with a cover image fetched off the main thread and drawn by
 * Glide. After a page has loaded, link taps inside it and card taps leave the app through
 * handleUrl or WebActivity.
 */
package com.velrotor.reader.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewStub
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.webkit.WebViewClientCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.json.configuration.ExposeExternalBuyConfiguration
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.utilities.text.appendDrawable
import com.velrotor.reader.utilities.text.withSpan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExposeExternalBuy(private val kioskRepository: KioskRepository,
                        private val appResources: AppResources) {

    companion object

    /**
     * Set only by showExternalBuy; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var titleFromSelectedKiosk: Array<String>

    /**
     * A null URL is ignored, so tapping a card without a link does nothing.
     */
    private fun openWebActivity(context: Context, url: String?) {
        if (url != null) {
            WebActivity.start(context, url)
        }
    }

    /**
     * Uses substring matching: kiosk title "Evening Post Weekend" is excluded by the entry "Post".
     * If either array is empty, the result is false.
     */
    private fun isExcludedTitle(): Boolean {
        val excludeTitle = appResources.getStringArray(R.array.external_buy_excluded_titles)
        for (title in titleFromSelectedKiosk) {
            for (titleToBeLocked in excludeTitle)
                if (title.contains(titleToBeLocked)) {
                    return true
                }
        }
        return false
    }


    /**
     * A ViewStub can be inflated only once, so each stub can show either the link card or the web
     * view, but not both.
     */
    private fun inflateLinkView(exposeBodyExternalBuyBinding: ViewStub, url: String?) {
        exposeBodyExternalBuyBinding.apply {
            layoutResource = R.layout.expose_external_buy_link
            inflate()?.let { view ->
                val externalBuyPhoto = view.findViewById(R.id.external_buy_photo) as ImageView
                val titleView = view.findViewById(R.id.external_buy_title) as TextView?
                val textView = view.findViewById(R.id.external_buy_text) as TextView?
                titleView?.text = appResources.getString(R.string.external_buy_title)
                textView?.text = buildDescription()
                // The whole inflated card is the tap target, not just the text.
                view.setOnClickListener { onBuyClicked(url, it) }
                loadPictureIntoExposeExternalBuy(externalBuyPhoto)
            }

        }
    }

    private fun onBuyClicked(url: String?, view: View) {
            val context = view.context
            openWebActivity(context, url)

    }

    /**
     * The first matching branch wins, and the kiosk configuration overrides the resource defaults.
     * If every source is null or empty, no branch matches and the stub stays uninflated.
     */
    private fun showBuyView(exposeBodyExternalBuyBinding: ViewStub, configuration: ExposeExternalBuyConfiguration?) {
        when {
            configuration?.webviewUrl != null -> {
                loadWebViewExposeExternalBuy(exposeBodyExternalBuyBinding, configuration.webviewUrl, configuration.webviewHeight)
            }
            configuration?.link != null -> {
                inflateLinkView(exposeBodyExternalBuyBinding, configuration.link)
            }
            // For the resource web URL, the height comes from the same integer resource that
            // loadWebViewExposeExternalBuy uses for a height of 0.
            appResources.getString(R.string.external_buy_web_url).isNotEmpty() -> loadWebViewExposeExternalBuy(exposeBodyExternalBuyBinding, appResources.getString(R.string.external_buy_web_url), appResources.getInteger(R.integer.external_buy_web_height))
            appResources.getString(R.string.external_buy_link_url).isNotEmpty() -> inflateLinkView(exposeBodyExternalBuyBinding, appResources.getString(R.string.external_buy_link_url))
        }
    }

    /**
     * Runs the repository query on the IO dispatcher and switches to Main for Glide, because the
     * ImageView may be touched only on the UI thread.
     */
    private fun loadPictureIntoExposeExternalBuy(externalBuyPhoto: ImageView) {
        CoroutineScope(Dispatchers.IO).launch {
            val kiosk = kioskRepository.getProvisional(titleFromSelectedKiosk, limit = 1)
            // Uses plain let rather than ?.let, so Glide still runs with a null model and the
            // placeholder setup when the kiosk has no provisional items.
            kiosk.provisionalItems.firstOrNull().let { provisionalItem ->
                val highPriority =
                    (provisionalItem?.publicationDate == DateHelper.today() || provisionalItem?.publicationDate == DateHelper.yesterday())
                withContext(Dispatchers.Main) {
                    Glide.with(externalBuyPhoto)
                        .load(provisionalItem?.coverImageUrl)
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(R.drawable.cover_placeholder)
                            .priority(if (highPriority) Priority.HIGH else Priority.NORMAL))
                        .transition(DrawableTransitionOptions.withCrossFade(400))
                        .into(externalBuyPhoto)
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun loadWebViewExposeExternalBuy(externalBuyGroup: ViewStub, webViewUrl: String?, heightWebView: Int?) {
        externalBuyGroup.apply {
            layoutResource = R.layout.expose_external_buy_web
            inflate()?.let { view ->
                val externalButContainer = view.findViewById(R.id.external_buy_container) as RelativeLayout
                val webViewExternalBuy = view.findViewById(R.id.web_view_external_buy) as WebView
                val error = view.findViewById(R.id.external_buy_error) as TextView
                val loadingCircle = view.findViewById(R.id.loading_circle) as ProgressBar
                // A height of 0 falls back to the integer resource, and any other value is
                // converted with toPixels. A null height leaves the layout's own height untouched.
                if (heightWebView == 0) externalButContainer.layoutParams.height = TransformationUnitDisplay().toPixels(appResources.getInteger(R.integer.external_buy_web_height))
                else if (heightWebView != null) externalButContainer.layoutParams.height = TransformationUnitDisplay().toPixels(heightWebView)
                webViewExternalBuy.webViewClient = WebViewClientCompat()
                webViewExternalBuy.settings.javaScriptEnabled = true
                webViewExternalBuy.settings.allowFileAccess = false
                webViewExternalBuy.settings.allowContentAccess = false
                // The spinner stays until onPageFinished or onReceivedError hides it. The WebView
                // itself is revealed only in onPageFinished.
                loadingCircle.visibility = View.VISIBLE
                if (webViewUrl != null){
                    webViewExternalBuy.loadUrl(webViewUrl)
                }
                webViewExternalBuy.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        loadingCircle.visibility = View.GONE
                        webViewExternalBuy.visibility = View.VISIBLE
                        // Once the first page finishes, the client is swapped. From then on, every
                        // navigation inside the WebView goes to handleUrl, which returns true so
                        // the WebView never loads the URL itself. The replacement client no longer
                        // hides the spinner or shows error text.
                        webViewExternalBuy.webViewClient = object : WebViewClient() {
                            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                                return handleUrl(webViewExternalBuy.context, url)
                            }
                        }
                    }

                    // Replaces the spinner with the generic web view error string.
                    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                        loadingCircle.visibility = View.GONE
                        error.visibility = View.VISIBLE
                        error.text = appResources.getString(R.string.web_view_error)
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }
                }
            }
        }
    }

    /**
     * Throws ActivityNotFoundException when no app handles the URL; handleUrl catches this.
     */
    private fun launchViewIntent(context: Context, url: String) {
        val openURL = Intent(Intent.ACTION_VIEW)
        openURL.data = Uri.parse(url)

        context.startActivity(openURL)
    }

    private fun buildDescription(): SpannableStringBuilder {

        val descriptionBuilder = SpannableStringBuilder()
        val description = appResources.getString(R.string.external_buy_description)
        // Counts '#' characters so that odd counts mark the highlighted parts. For example, "Buy
        // #here# now" renders "Buy " plain, "here" underlined and in the link colour, and " now"
        // plain, with the hashes dropped.
        var word = 0
        for (char in description.indices) {
            val ss = when {
                // A '#' only toggles the state and yields null, so it is never appended.
                description[char] == '#' -> {
                    word++
                    null
                }
                // to make text underlined and colored after hash symbol
                word % 2 == 1 -> SpannableString(description[char].toString()).withSpan(UnderlineSpan()).withSpan(ForegroundColorSpan(appResources.getColor(R.color.external_buy_link)))
                else -> SpannableString(description[char].toString())
            }
            if (ss != null) {
                descriptionBuilder.append(ss)
            }
        }
        // The icon is appended after the text only when the drawable resolves.
        val drawable = appResources.getDrawable(R.drawable.external_buy_icon)
        if (drawable != null) {
            descriptionBuilder.appendDrawable(drawable)
        }

        return descriptionBuilder
    }


    /**
     * Always returns true, even when no activity is found. In that case the user sees a short
     * toast and the exception is logged instead of crashing.
     */
    fun handleUrl(context: Context, url: String): Boolean {
        try {
            launchViewIntent(context, url)
        } catch (anf: ActivityNotFoundException) {
            val noBrowserFoundMsg = context.getString(R.string.error)
            Toast.makeText(context, noBrowserFoundMsg, Toast.LENGTH_SHORT).show()
            L.i("Error at Webview module", anf.message, anf)
        }
        return true
    }


    fun showExternalBuy(externalBuyGroup: ViewStub) {
        // Each call refreshes the titles for the currently selected kiosk, so a kiosk change is
        // picked up the next time this runs.
        titleFromSelectedKiosk = UserConfig.getKioskTitles(UserConfig.getSelectedKiosk())
        // Excluded kiosks get no purchase view at all, and the stub is left uninflated.
        if (!isExcludedTitle()) {
            showBuyView(externalBuyGroup, UserConfig.getExposeExternalBuyConfiguration(UserConfig.getSelectedKiosk()))
        }
    }
}

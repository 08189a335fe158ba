/*
 * Hosts a WebView that shows an info page, reports load progress on a progress bar and hands
 * mailto links to an email app. onCreateView configures the WebView and may start a background
 * download of an info HTML file into Storage. It then takes the page URL from the fragment
 * arguments or builds it from a resource template, and chooses a fallback URL. When the page URL
 * starts with the configured info host and a previously downloaded file exists, that local file
 * replaces the fallback. The page URL is loaded only when a network is available and the URL is
 * non-empty; otherwise the fallback is loaded.
 */
package dk.velrotor.news_modules.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.webkit.SafeBrowsingResponseCompat
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import com.velrotor.reader.Application
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.exception.HttpException
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Utils
import com.velrotor.reader.base.utils.storage.Storage
import dk.velrotor.news_modules.R
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Response

open class InfoTabBarFragment : HiltInfoTabBarFragment() {

    companion object {

        private val logTag = InfoTabBarFragment::class.java.simpleName

        /**
         * The URL is stored under the argument key that onCreateView reads back, unless the
         * use_info_view_url flag makes it build its own URL.
         */
        fun newInstance(url: String): InfoTabBarFragment {
            return InfoTabBarFragment().apply {
                arguments = bundleOf("com.velrotor.reader.url.info" to url)
            }
        }

        private class ProgressChromeClient(private val progressBar:ProgressBar) :
            WebChromeClient() {

            /**
             * Returning false leaves JavaScript alerts to the default handling.
             */
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                return false
            }

            /**
             * Returning false leaves JavaScript prompts to the default handling.
             */
            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?
            ): Boolean {
                return false
            }

            /**
             * newProgress runs from 0 to 100 and is copied straight into the bar, while
             * InfoWebViewClient shows and hides the bar around each page load.
             */
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progressBar.progress = newProgress
            }
        }

        private class InfoWebViewClient(private val fragment: InfoTabBarFragment, private val progressBar: ProgressBar) :
            WebViewClientCompat() {

            override fun onPageCommitVisible(view: WebView, url: String) {
                super.onPageCommitVisible(view, url)
                Log.d(getLogTag(), "onPageCommitVisible: $url")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
            }

            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
                progressBar.visibility = View.VISIBLE
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceErrorCompat
            ) {
                super.onReceivedError(view, request, error)
                Log.d(getLogTag(), "onReceivedError: $error")
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
                Log.d(getLogTag(), "onReceivedHttpError: $errorResponse")
            }

            override fun onSafeBrowsingHit(
                view: WebView,
                request: WebResourceRequest,
                threatType: Int,
                callback: SafeBrowsingResponseCompat
            ) {
                super.onSafeBrowsingHit(view, request, threatType, callback)
                Log.d(getLogTag(), "onSafeBrowsingHit: $threatType")
            }

            /**
             * mailto links open an ACTION_SENDTO intent and return true, so the WebView does not
             * try to load them. The NEW_TASK flag lets the intent start from a context that is not
             * an Activity. Returning false for every other URL lets the WebView load it itself.
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                if (url.startsWith("mailto:")) {
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ContextHolder.instance.context.startActivity(intent)
                    return true
                }
                Log.d(getLogTag(), "shouldOverrideUrlLoading: $url")
                return false
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
            }
        }

        fun getLogTag(): String {
            return logTag
        }

        /**
         * Receives whether safe browsing started successfully and only logs that result.
         */
        @JvmStatic private fun logSafeBrowsingStart(b: Boolean?) {
            Log.d(logTag, "WebViewCompat.startSafeBrowsing: $b")
        }
    }

    private var title: String? = null

    lateinit var infoWebview: WebView
    private val privacyPolicyTextKey = "PRIVACY_POLICY_TEXT"
    private val privacyPolicyUrlKey = "PRIVACY_POLICY_URL"
    private var progressBar: ProgressBar? = null
    private var url = ""
    /**
     * Set in onCreateView before applyCachedFallback may overwrite it and before any load reads
     * it.
     */
    protected lateinit var mFallbackUrl: String
    private var fallbackPending = false
    private var fallbackEnabled = false
    private var usingCachedFallback = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_info_tab_bar, container, false)
        val toolbar: Toolbar = view.findViewById(R.id.info_toolbar_menu)
        infoWebview = view.findViewById(R.id.info_ebView)
        progressBar = view.findViewById<View>(R.id.progressbar) as? ProgressBar
        val webSettings: WebSettings = infoWebview.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        infoWebview.webChromeClient = ProgressChromeClient(progressBar!!)
        infoWebview.webViewClient = InfoWebViewClient(this, progressBar!!)

        // Safe browsing is started only where the WebView build supports it, and its result
        // arrives later in logSafeBrowsingStart.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)) WebViewCompat.startSafeBrowsing(requireContext(), ::logSafeBrowsingStart)

        // Force dark support is only queried, nothing is applied
        WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)

        val vr = ContextHolder.instance.appResources
        if (vr.getBoolean(R.bool.download_info_html)) {
            // The download runs on the IO dispatcher in the fragment's lifecycle scope, alongside
            // the rest of onCreateView. Because of that, applyCachedFallback below may not yet see
            // the file from this download.
            lifecycleScope.launch(Dispatchers.IO) {
                downloadInfoHtml()
            }
        }

        val args = arguments
        url = args?.getString("com.velrotor.reader.url.info").toString()

        if (vr.getBoolean(R.bool.use_info_view_url)) {
            val urlString = Replace.ofResource(R.string.url_info_view)
            // Placeholders in the template are replaced by URL-encoded resource strings, so a
            // privacy text of "Our policy" is inserted as "Our%20policy".
            url = URLHelper.applyDefaults(urlString)
                .replace("PRIMARY_CUSTOMER", Uri.encode(vr.getString(R.string.primary_customer)))
                .replace(privacyPolicyTextKey, Uri.encode(vr.getString(R.string.privacy_policy_text)))
                .replace(privacyPolicyUrlKey, Uri.encode(vr.getString(R.string.privacy_policy_url)))
                .build().toString()
        }
        mFallbackUrl = vr.getString(R.string.info_fallback_url)
        // Must run after url and mFallbackUrl are set, because it tests the final url and may
        // overwrite the fallback.
        applyCachedFallback()
        toolbar.setTitle(vr.getString(R.string.info_title))
        title = "Info"

        if (NetworksUtility.isNetworkAvailable() && url.isNotEmpty()) {
            infoWebview.loadUrl(url)
        } else {
            infoWebview.loadUrl(mFallbackUrl)
        }

        return view
    }

    /**
     * Only urls that start with the info host get cached-fallback handling. Both flags are set for
     * such urls even when no cached file exists, and in that case mFallbackUrl keeps the resource
     * value.
     */
    private fun applyCachedFallback() {
        if(url.startsWith(Application.getVR().getString(com.velrotor.reader.R.string.info_host_url))){
            val hashedUrl = Application.getVR().getString(R.string.info_html_file)
            if (Storage.getInstance().fileExists(hashedUrl)) {
                val file = Storage.getInstance().getFile(hashedUrl)
                L.d(logTag, "We have cached info.html, so set it as fallback: ${file.absolutePath}")
                mFallbackUrl = "file://${file.absolutePath}"
                usingCachedFallback = true
            }
            fallbackPending = true
            fallbackEnabled = true
        }
    }

    /**
     * Fetches the info HTML and saves it in Storage under the info_html_file name that
     * applyCachedFallback checks. It runs off the main thread, from the coroutine launched in
     * onCreateView.
     */
    private fun downloadInfoHtml() {
        val infoUrl = URLHelper.prepareUrl(Application.getVR().getString(R.string.info_html_url))
        if (URLHelper.isValidUrl(infoUrl)) {
            val storage = Storage.getInstance()
            val hashedUrl = Application.getVR().getString(R.string.info_html_file)
            var inputStream: InputStream? = null
            var response: Response? = null
            L.d(logTag, "Downloading info view html from url: $infoUrl")
            try {
                response = URLHelper.request(infoUrl)
                inputStream = response.body!!.byteStream()
                storage.saveFile(inputStream, hashedUrl)
            } catch (e: HttpException) {
                // A 404 removes the stored copy so later views no longer use it as a fallback.
                // Other HTTP errors leave any earlier copy in place, and IO errors are only
                // logged.
                if (e.responseCode == 404) {
                    storage.deleteFile(hashedUrl)
                }
            } catch (e: IOException) {
                L.e(logTag, e.message, e)
            } finally {
                // Both stream and response are closed on every path, including when the request or
                // saveFile throws.
                Utils.closeQuietly(inputStream)
                Utils.closeQuietly(response)
            }
        } else {
            L.d(logTag, "Can't download info html from url $infoUrl")
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before the fragment runs its own teardown, which releases the
        // WebView's resources.
        infoWebview.destroy()
        super.onDestroy()
    }

}

/*
 * Shows a help page in an embedded WebView under a toolbar. create() stores the requested URL in
 * the fragment arguments, and onCreateView reads it back, configures the WebView and attaches two
 * clients. The chrome client moves the progress bar while the view client shows and hides it. If
 * no URL was passed, onCreateView uses the help URL from resources, and it loads the fallback URL
 * when the network check fails. Safe Browsing is started when the WebView supports it, and client
 * callbacks for errors and navigation are logged.
 */
package dk.velrotor.news_modules.ui

import android.graphics.Bitmap
import android.os.Build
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
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.webkit.SafeBrowsingResponseCompat
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.utils.NetworksUtility
import dk.velrotor.news_modules.IdRes
import dk.velrotor.news_modules.LayoutIds
import dk.velrotor.news_modules.StringKeys

/**
 * A simple [Fragment] subclass.
 * Use the [HelpFragment.create] factory method to
 * create an instance of this fragment.
 */
 class HelpFragment : HiltModuleUiFragment() {

    /**
     * Assigned in onCreateView and released in onDestroy; the clients below hold only the progress
     * bar, not this view.
     */
    lateinit var webView : WebView
    private var title: String? = null
    private var url: String = ""
    /**
     * Read from resources on every onCreateView and loaded instead of url when the network is
     * unavailable or url is empty.
     */
    protected lateinit var fallbackUrl: String
    private var progressBar: ProgressBar? = null

    /**
     * Log result from Safe Browsing initialization.
     */
    @RequiresApi(Build.VERSION_CODES.O_MR1)
    private fun logSafeBrowsingResult(b: Boolean?) {
        Log.d(InfoTabBarFragment.getLogTag(), "WebViewCompat.startSafeBrowsing: $b")
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(LayoutIds.fragment_help, container, false)
        val toolbar: Toolbar = view.findViewById(IdRes.help_toolbar_menu)
        webView = view.findViewById(IdRes.help_webView)
        progressBar = (view.findViewById(IdRes.help_progress_bar) as? ProgressBar)


        with(webView) {
            settings.apply {
                javaScriptEnabled = true
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
                loadWithOverviewMode = true
                useWideViewPort = true
            }


            // Both clients share the same bar: the chrome client sets its progress value and the
            // view client toggles its visibility.
            webChromeClient = HelpChromeClient(progressBar!!)
            webViewClient = HelpWebViewClient(this@HelpFragment, progressBar!!)
        }

        // The feature check guards startSafeBrowsing; its callback reports whether initialisation
        // succeeded, and that result is only logged.
        if (WebViewFeature.isFeatureSupported("START_SAFE_BROWSING")) {
            WebViewCompat.startSafeBrowsing(requireContext()) { b -> logSafeBrowsingResult(b) }
        }

        if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
        }

        val vr = Application.getVR()
        // URL choice: an argument of "" or no argument at all falls through to the help_url
        // resource, so an explicit argument always takes precedence.
        url = arguments?.getString("com.velrotor.reader.url.help") ?: ""
        if ( url.isEmpty()) {
            url = vr.getString(R.string.help_url)
        }
        fallbackUrl = vr.getString(R.string.help_fallback_url)

        toolbar.title = vr.getString(StringKeys.help_title)
        title = "Help"

        // With a network and url set from either source the page loads; with no network, or if
        // both sources gave "", the fallback page is shown instead.
        if (NetworksUtility.isNetworkAvailable() && url.length > 0) {
            webView.loadUrl(url)
        } else {
            webView.loadUrl(fallbackUrl)
        }


        return view
    }

    /**
     * The WebView is destroyed before the superclass teardown so its resources are released while
     * the fragment is still attached.
     */
    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        /**
         * Writes the URL under the same key that onCreateView reads; passing "" makes the fragment
         * use the resource URL.
         */
        fun create(url: String): HelpFragment {
            val fragment = HelpFragment();
            val bundle = bundleOf("com.velrotor.reader.url.help" to url)
            fragment.arguments = bundle;

            return fragment;
        }
    }

    private class HelpChromeClient(private val loadingIndicator: ProgressBar) : WebChromeClient() {
        /**
         * Returning false leaves the alert to WebView's default handling rather than consuming it
         * here.
         */
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            return false
        }

        override fun onJsPrompt(
            view: WebView?, url: String?, message: String?, defaultValue: String?,
            result: JsPromptResult?
        ): Boolean {
            return false
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // newProgress runs from 0 to 100, which matches the ProgressBar default maximum, so it
            // is copied without scaling.
            loadingIndicator.progress = newProgress
        }
    }

    /**
     * Setup a WebViewClient with the [WebViewClientCompat] convenience class.
     */
    private class HelpWebViewClient(private val fragment : Fragment, private val progressBar : ProgressBar) :
        WebViewClientCompat() {


        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceErrorCompat) {
            super.onReceivedError(view, request, error)
            Log.d(InfoTabBarFragment.getLogTag(), "onReceivedError: $error")
        }

        @RequiresApi(Build.VERSION_CODES.O_MR1)
        override fun onSafeBrowsingHit(
            view: WebView, request: WebResourceRequest, threatType: Int,
            callback: SafeBrowsingResponseCompat
        ) {
            super.onSafeBrowsingHit(view, request, threatType, callback)
            Log.d(InfoTabBarFragment.getLogTag(), "onSafeBrowsingHit: $threatType")
        }

        /**
         * Notify the host application to update its visited links database.
         */
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
        }

        /**
         * Notify the host application that the current page has become visible.
         */
        override fun onPageCommitVisible(view: WebView, url: String) {
            super.onPageCommitVisible(view, url)
            Log.d(InfoTabBarFragment.getLogTag(), "onPageCommitVisible: $url")
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Hides the bar once the page finishes; onPageStarted shows it again for every later
            // navigation inside the view.
            progressBar.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
        }

        override fun onReceivedHttpError(
            view: WebView, request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            Log.d(InfoTabBarFragment.getLogTag(), "onReceivedHttpError: $errorResponse")
        }



        /**
         * Returning false lets the WebView load the link itself, so tapped links stay inside this
         * help view; the URL is only logged.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            Log.d(InfoTabBarFragment.getLogTag(), "shouldOverrideUrlLoading: $url")
            return false
        }
    }
}

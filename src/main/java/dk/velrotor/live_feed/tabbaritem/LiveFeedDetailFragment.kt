/*
 * Shows one feed item's full article in a WebView. The item travels serialized in the fragment
 * arguments, from newInstance to onCreate. onCreateView configures the WebView and hides it behind
 * a progress bar until DetailWebViewClient.onPageFinished swaps them. It also observes the saved
 * text zoom and then calls loadContent. loadContent prefers a stored local copy, loading it as
 * stripped HTML data when offline and as a file URL when online, and falls back to the item's
 * remote link. Links tapped inside the page are handed to an external viewer.
 */
package dk.velrotor.live_feed.tabbaritem

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.storage.Storage
import dk.velrotor.live_feed.Ids
import dk.velrotor.live_feed.LayoutIds
import dk.velrotor.live_feed.StringIds
import dk.velrotor.my_downloads.intLiveData
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.regex.Pattern

class LiveFeedDetailFragment : BaseFragment() {
    private val logTag: String = LiveFeedDetailFragment::class.java.simpleName

    /**
     * The same key is written in newInstance and read in onCreate. Because it is an instance
     * field, newInstance reads it through the new fragment.
     */
    private val rssKey: String = "extra_rss_item"

    private var rssItem: FullRSS? = null

    /**
     * True from onCreateView until onDestroyView, and getWebView returns null outside that span.
     */
    private var webViewReady = false

    private var webView: WebView? = null

    /**
     * Set to true by DetailWebViewClient whenever a link is handed to an external app.
     */
    private var externalLinkOpened = false

    companion object {
        fun newInstance(rssItem: FullRSS): LiveFeedDetailFragment {
            val fragment = LiveFeedDetailFragment()
            fragment.arguments = bundleOf(fragment.rssKey to rssItem)
            return fragment
        }

        private fun applyTextZoom(settings: WebSettings, zoomCode: Int) {
            val textZoom = zoomCode
            // textZoom is a percentage of normal text size, where 100 means unchanged.
            settings.textZoom = textZoom
        }
    }

    /**
     * Reads the whole file, decodes it as UTF-8, strips image tags and loads the result as data
     * with an empty base URL.
     */
    private fun loadLocalHtml(file: File) {
        try {
            val inputStream = FileInputStream(file)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            var html = String(buffer, charset = Charsets.UTF_8)
            // Remove all <img> tags before showing the cached page
            val imgTagPattern = Pattern.compile("<img[^>]+>", Pattern.DOTALL)
            // Each match is replaced by nothing, and appendTail copies the text after the last
            // match, so "a<img src=x>b" becomes "ab".
            val matcher = imgTagPattern.matcher(html)
            val sb = StringBuffer()
            while (matcher.find()) {
                matcher.appendReplacement(sb, "")
            }
            matcher.appendTail(sb)
            html = sb.toString()
            val baseUrl = ""
            val resources = ContextHolder.instance.appResources
            val mimeType = resources.getString(StringIds.live_feed_mime_type)
            val encoding = Charsets.UTF_8.name()
            // Nothing loads if the view has already been torn down. Only IOException is caught and
            // logged.
            getWebView()?.loadDataWithBaseURL(baseUrl, html, mimeType, encoding, null)
        } catch (e: IOException) {
            L.e(logTag, e.message, e)
        }
    }

    class DetailWebViewClient(private val progressBar: ProgressBar, private val webView: WebView, private val fragment: LiveFeedDetailFragment) :
        WebViewClient() {
        /**
         * Runs for every finished load, revealing the WebView and hiding the spinner.
         */
        override fun onPageFinished(view: WebView, url: String) {
            progressBar?.visibility = View.GONE
            webView?.visibility = View.VISIBLE
        }

        /**
         * Returning true cancels every navigation the page requests inside the WebView and sends
         * the URL to an ACTION_VIEW intent instead. If no activity can open it, the failure is
         * only logged.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            fragment.setExternalLinkOpened(true)
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                view.context.startActivity(intent)
            } catch (e: Exception) {
                L.e(fragment.getLogTag(), "Unable to open URL $url")
            }
            return true
        }
    }

    fun getLogTag(): String = logTag

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must have been created through newInstance, because later code dereferences
        // rssItem with !!.
        rssItem = requireArguments().getSerializable(rssKey) as FullRSS?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(LayoutIds.live_feed_detail_layout, container, false)

        val progressBar = rootView.findViewById<ProgressBar>(Ids.progress_bar)
        progressBar.visibility = View.VISIBLE
        progressBar.bringToFront()

        val webView = rootView.findViewById<WebView>(Ids.web_view)
        this.webView = webView
        webView.visibility = View.GONE
        // Set before loadContent runs, so that getWebView, called from loadLocalHtml, returns this
        // view.
        webViewReady = true
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.allowContentAccess = true
        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = false
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = DetailWebViewClient(progressBar, webView, this)
        if (L.isDebugEnabled()) {
            // In debug builds, this client replaces the plain WebChromeClient set above and logs
            // page console messages.
            webView.webChromeClient = object : WebChromeClient() {
                override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
                    val message = cm.message() + " -- From line " +
                            cm.lineNumber() + " of " +
                            cm.sourceId()
                    L.d(getLogTag(), message)
                    return true
                }
            }
        }

        val sharedPreferences = requireContext().getSharedPreferences("live.feed.actvitiy", Context.MODE_PRIVATE)
        // Bound to the view lifecycle, so every change to the saved "zoomText" value re-applies
        // the zoom while the view exists.
        sharedPreferences.intLiveData("zoomText", 0).observe(viewLifecycleOwner) { savedZoom ->
            applyTextZoom(
                webSettings,
                savedZoom
            )
        }

        loadContent(webView)

        return rootView
    }

    override fun onDestroy() {
        // The WebView is destroyed only in onDestroy. Between onDestroyView and onDestroy it is
        // kept but hidden from getWebView.
        webView?.let {
            it.destroy()
            webView = null
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        webViewReady = false
        super.onDestroyView()
    }


    fun getWebView(): WebView? {
        return if (webViewReady) webView else null
    }

    @Synchronized
    fun loadContent(webView: WebView) {
        val key = rssItem!!.localFileName

        val storage = Storage.getInstance()
        // The offline branch loads the stored HTML as data with images removed. The online branch
        // loads the stored file directly by URL.
        if (storage.fileExists(key)) {
            val localFile = Storage.getInstance().getFile(key)

            val online = NetworksUtility.isNetworkAvailable()
            if (!online) {
                loadLocalHtml(localFile)
            } else {
                L.d(logTag, "Loading local RSS url ${localFile.absolutePath}")
                webView.loadUrl("file://${localFile.absolutePath}")
            }
        } else {
            L.d(logTag, "Loading RSS url ${rssItem!!.link}")
            webView.loadUrl(rssItem!!.link)
        }
    }

    fun setExternalLinkOpened(opened: Boolean) {
        externalLinkOpened = opened
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // The item is marked read only when it becomes visible while the fragment is attached,
        // which is how pager pages report becoming current.
        if (!isVisibleToUser || !isAdded) {
            return
        }

        rssItem!!.markAsRead()
    }
}

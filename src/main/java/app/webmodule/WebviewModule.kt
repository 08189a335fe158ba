/*
 * Shows a configured web page as a list module. createViewHolder picks the normal or
 * fill-container layout, then bindViewHolder styles the title, configures the WebView, installs
 * its touch listener and loads the region URL or the prepared module URL. After the first page
 * finishes, navigations are routed through handleUrl, which sends links to other activities.
 * useCustomLayout is set in createViewHolder and read during binding, so creation must precede
 * binding.
 */
package app.webmodule

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewParent
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import androidx.webkit.WebViewClientCompat
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import com.velrotor.reader.ui.WebActivity

open class WebviewModule : VLModule<WebviewViewHolder, WebviewModuleConfiguration>() {

    /**
     * Class simple name, used only in the title-colour error log message.
     */
    private val tag = WebviewModule::class.java.simpleName

    /**
     * Returned by getViewType as this module's view type; nothing in the class changes it.
     */
    private var spanCount = 9

    /**
     * Set to true only when createViewHolder inflates the fill layout and never reset in this
     * class.
     */
    private var useCustomLayout = false
    /**
     * Copied from !useCustomLayout in setupWebView; selects the touch listener's branch.
     */
    private var interactive = false

    private val transformationUnit = TransformationUnitDisplay()

    private val titleChecker = CheckModuleTitle()

    private var touchY: Float = 0f
    private var touchX: Float = 0f
    /**
     * Both are lateinit: mUrl is first set in createViewHolder and webView in setupWebView, and
     * reading either earlier throws UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView
    lateinit var mUrl: String

    override fun onViewAttached(holder: WebviewViewHolder) {

    }

    /**
     * Runs on each bind; rereads the configured URL into mUrl, chooses the layer type and installs
     * a touch listener whose behaviour depends on interactive.
     */
    private fun setupWebView(webView: WebView) {
        if (moduleConfiguration.url == null) {
            moduleConfiguration.url.equals("")
        }

        this.webView = webView
        this.mUrl = URLHelper.prepareUrl(moduleConfiguration.url)

        if (moduleConfiguration.hardwareAccelerated) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        if (!moduleConfiguration.disableCache) {
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.settings.allowFileAccess = true
        }


        // without the custom layout, move events are consumed by the touch listener
        interactive = !useCustomLayout

        // Returning true consumes the event. In the interactive case only ACTION_MOVE is consumed,
        // so taps still reach the WebView but drags do not scroll it.
        webView.setOnTouchListener { view, event ->
            if (interactive) {
                val isMove = event.action == MotionEvent.ACTION_MOVE
                return@setOnTouchListener isMove
            } else {
                val ps: ViewParent = view.parent
                webView.isFocusable = true
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchY = event.y
                        touchX = event.x
                        return@setOnTouchListener false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (interactive) {
                            if (!moduleConfiguration.openInternally) {
                                openInBrowser(mUrl, webView.context)
                            } else {
                                openInWebActivity(mUrl, ContextHolder.instance.context)
                            }
                        } else {
                            // Stops ancestors from intercepting, so the enclosing list does not
                            // take the drag and the WebView scrolls itself.
                            webView.requestDisallowInterceptTouchEvent(true)
                            webView.isScrollContainer = true
                            webView.bringToFront()
                            webView.isScrollbarFadingEnabled = true
                            webView.isVerticalScrollBarEnabled = true
                            webView.isHorizontalScrollBarEnabled = true
                            webView.settings.useWideViewPort = true
                        }
                        return@setOnTouchListener false
                    }
                    // On cancel the parent may intercept again, handing scrolling back to the
                    // list.
                    MotionEvent.ACTION_CANCEL -> {
                        ps.requestDisallowInterceptTouchEvent(false)
                        return@setOnTouchListener false
                    }
                    else -> return@setOnTouchListener false
                }
            }
        }
    }



    /**
     * Opens the link in the browser only when no gototab value was given; with gototab set nothing
     * is launched here.
     */
    private fun openLink(link: String, title: String, gotoTab: String?) {
        val context = ContextHolder.instance.context

        if (gotoTab == null) openInBrowser(link, context)

    }

    /**
     * Replaces only the top margin with marginAboveTitle in pixels and keeps the other three; the
     * layout params must be MarginLayoutParams. A NumberFormatException is logged and leaves the
     * margins unchanged.
     */
    private fun applyMarginAboveTitle(view: View) {
        try {
            val margin = transformationUnit.toPixels(moduleConfiguration.marginAboveTitle)
            val params = view.layoutParams as MarginLayoutParams
            params.setMargins((view.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0,
                    margin,
                    (view.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0,
                    (view.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0)

            view.layoutParams = params
        } catch (e: NumberFormatException) {
            Logging.error(this, "Parsing marginAboveTitle error webview module")
        }

    }

    private fun computeMargin(view: View): Int {
        var margin = transformationUnit.toPixels(moduleConfiguration.leftMargin)

        return margin
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because some callers pass the application context from
     * ContextHolder, and starting an activity from a non-activity context requires it.
     */
    private fun openInBrowser(link: String, context: Context) {
        trackModuleAction(moduleConfiguration.moduleTitle)

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(link)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    private fun openInWebActivity(link: String, context: Context) {
        trackModuleAction(moduleConfiguration.moduleTitle)

        val intent = WebActivity.createIntent(context, link, "")
        intent.putExtra("com.velrotor.reader.title", "")
        intent.putExtra("com.velrotor.reader.web_view_handles_links", true)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    override fun getViewType(): Int = spanCount

    override suspend fun loadContent() = enableSwipe()

    /**
     * The WebViewClientCompat assigned first is replaced by DeferredLinkClient further down, so
     * only the latter receives page events.
     */
    override fun bindViewHolder(holder: WebviewViewHolder, position: Int) {

        val title = holder.view.findViewById<TextView>(R.id.module_title)

        titleChecker.check(moduleConfiguration.moduleTitle, title)

        val context = holder.view.context

        applyTitleMargins(context, holder.titleView)
        applyTitleColor(holder.titleView)

        holder.webview.webViewClient = WebViewClientCompat()

        applyMarginAboveTitle(holder.view)

        val webSettings = holder.webview.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true

        // A fixed height applies only to the standard layout; a moduleHeight of 0 or less keeps
        // the inflated height.
        if (!useCustomLayout && moduleConfiguration.moduleHeight > 0) {
            holder.view.layoutParams.height = moduleConfiguration.moduleHeight
        }

        val webView = holder.webview

        holder.webview.webViewClient = DeferredLinkClient(holder, this)

        // A region-level URL takes precedence over mUrl, though setupWebView still prepares mUrl
        // for the touch listener.
        val webViewUrl = this.regionConfiguration?.webViewUrl

        setupWebView(webView)

        if (webViewUrl != null)
            holder.webview.loadUrl(webViewUrl)
        else
            holder.webview.loadUrl(mUrl)



    }

    /**
     * With fillContainer, the fill layout is used and useCustomLayout set; if pages should not
     * open internally, the URL is opened in the browser right away and the holder is still
     * returned.
     */
    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): WebviewViewHolder {
        val view: View = if (moduleConfiguration.fillContainer) {
            useCustomLayout = true
            layoutInflater.inflate(R.layout.module_webview_fill, parent, false)
        } else {
            layoutInflater.inflate(R.layout.module_webview, parent, false)
        }

        mUrl = URLHelper.prepareUrl(moduleConfiguration.url)

        if (useCustomLayout && !moduleConfiguration.openInternally) {
            openInBrowser(mUrl, parent.context)
        }

        return WebviewViewHolder(view)
    }

    override fun onViewDetached(holder: WebviewViewHolder) {
    }

    fun handleUrl(url: String, openInternally: Boolean): Boolean {
        val context = ContextHolder.instance.context
        val resources = ContextHolder.instance.appResources

        val appScheme = resources.getString(R.string.app_scheme)

        val awp = resources.getString(R.string.webview_url_filter)

        if (awp.isNotEmpty()) {
            if (!url.contains(awp)) return true
        }

        try {
            if (url.startsWith("vlinternal://")) {
                val uri = Uri.parse(url)
                val link = uri.getQueryParameter("url")
                val title = uri.getQueryParameter("title")
                val gotoTab = uri.getQueryParameter("gototab")

                if (link != null && title != null) {
                    openLink(link, title,gotoTab)
                }
            } else if (url.startsWith( "$appScheme://")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } else if (url.startsWith("mailto:")) {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } else if (openInternally) {
                openInWebActivity(url, context)
            } else openInBrowser(url, context)
        } catch (e: ActivityNotFoundException) {
            val toastMessage = context.getString(R.string.error)
            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show()
            L.i( "Error at Webview module", e.message, e)
        }

        return true
    }

    companion object

    /**
     * Leaves the first page load alone; once it finishes, it swaps itself for LinkOverrideClient
     * so every later navigation goes through handleUrl.
     */
    private class DeferredLinkClient internal constructor(private val holder: WebviewViewHolder, private val module: WebviewModule) : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            holder.webview.webViewClient = LinkOverrideClient(module)
        }

        private class LinkOverrideClient internal constructor(private val module: WebviewModule) : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return module.handleUrl(url, module.moduleConfiguration.openInternally)
            }
        }

    }

    /**
     * Acts only when the title has text: sets its size and optional local font, then rebuilds the
     * margins with left from computeMargin, bottom from marginBelowTitle, and top and right kept.
     * Any exception is logged, so settings applied before the failure remain.
     */
    protected fun applyTitleMargins(context: Context, view: TextView?) {

        if (view != null) {
            try {
                if (view.text != null && view.text.isNotEmpty()) {
                    view.textSize = moduleConfiguration.moduleTitleSize.toFloat()


                    if (moduleConfiguration.moduleTitleFont.isNotEmpty()) {
                        LocalFonts().applyLocalFont(context, moduleConfiguration.moduleTitleFont, view)
                    }

                    val top = (view.layoutParams as? MarginLayoutParams)?.topMargin ?: 0
                    val bottom: Int = transformationUnit.toPixels(moduleConfiguration.marginBelowTitle)

                    val params = view.layoutParams as MarginLayoutParams
                    val left = computeMargin(view)
                    val right = (view.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0

                    params.setMargins(left, top, right, bottom)
                    view.layoutParams = params
                }
            } catch (e: Exception) {
                Logging.error(this, "Parsing custom title error web view module")
            }

        }
    }

    /**
     * An unparsable moduleTitleColor makes Color.parseColor throw; the error is logged and the
     * inflated colour stays.
     */
    protected fun applyTitleColor(view: TextView?) {

        if (view != null) {
            try {
                view.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (e: Exception) {
                Logging.error(this, "Parsing error custom title color module called $tag")
            }

        }
    }



   }

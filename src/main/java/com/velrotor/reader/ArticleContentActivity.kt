/*
 * Shows a catalog's articles in a WebView that runs a local HTML template, and carries messages
 * between that page and the native audio, bookmark, sharing and tracking features. onCreate reads
 * the launch extras, builds the audio overlay and configures the WebView. loadArticleEngine then
 * settles which articles and catalog apply and loads the template file, or starts a download when
 * the file is missing. When the page finishes loading, options, content and dark mode are pushed
 * in through sendToWebView, and showArticle selects the requested article. Page messages come back
 * through JsBridge.postMessage and are dispatched to activity methods that share articles,
 * bookmarkedArticles, currentRefId, articleRef, trackingSource and the stored preferences.
 */
package com.velrotor.reader

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.audio.AudioPlayerStatusCallback
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.Bookmark
import com.velrotor.reader.base.model.Byline
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.tracking.SpreadTrackerHelper
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.ArticleDataHolder
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.android.SystemUtil
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.ui.share.ShareAction
import com.velrotor.reader.ui.share.ShareDialog
import com.velrotor.reader.utilities.BookmarkUtility

import java.io.Serializable
import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Most methods look up articles by ref id through findArticle, so every ref id the page sends must
 * belong to articles or bookmarkedArticles.
 */
class ArticleContentActivity : BaseKtActivity() {
    private var customer: String? = null
    private var folder: String? = null
    private var catalog: Catalog? = null
    /**
     * Articles rendered by the page. Filled from the intent extra, narrowed to one catalog in
     * bookmarks mode, or loaded from the database when still empty.
     */
    private var articles: MutableList<Article> = mutableListOf()
    /**
     * In bookmarks mode this holds the whole list that was passed in, across catalogs.
     * onFailedSwipe walks it and updateBookmark keeps it in sync.
     */
    private var bookmarkedArticles: MutableList<Article> = mutableListOf()
    /**
     * Ref id of the article the page last reported as opened. An empty string means none; it
     * drives open and close tracking and the refid in audio messages.
     */
    private var currentRefId: String = ""
    private var catalogId: Int = 0
    /**
     * Ref id to select once the page loads. setupAudioStatus overwrites it, so afterwards it names
     * the article the overlay buttons act on.
     */
    private var articleRef: String? = null
    /**
     * Passed to trackArticleOpened and switched to "Article View" after the first open. A value of
     * "Bookmarks" turns on bookmark filtering and swipe navigation. loadArticleEngine dereferences
     * it with !!, so the launching intent has to supply it.
     */
    private var trackingSource: String? = null
    private var publicationTrackingSource: String? = null
    private var fromTeaserOrLibrary = false
    private var fromBookmarks = false
    var webView: WebView? = null
    private lateinit var progressBar: ProgressBar
    private var overlayLayout: LinearLayout? = null
    private var lightBackground: Drawable? = null
    private var darkBackground: Drawable? = null
    private var lightButtonBackground: Drawable? = null
    private var darkButtonBackground: Drawable? = null
    private var titleView: TextView? = null
    private var closeButton: ImageButton? = null
    private var playLayout: RelativeLayout? = null
    private var playlistLayout: RelativeLayout? = null
    private var playLabel: TextView? = null
    private var playlistLabel: TextView? = null
    private lateinit var updateGoogle: LinearLayout
    private lateinit var updateGoogleTitleView: TextView
    private lateinit var updateGoogleDescriptionView: TextView
    private lateinit var updateGoogleLinkView: TextView
    /**
     * Set when a swipe restart begins, so further failed-swipe messages before the activity
     * finishes do not start a second restart.
     */
    private var navigating: Boolean = false

    /**
     * Holds "article_darkmode" and "article_fontsize", which outlive the activity. It is read
     * during construction, so ContextHolder must already hold a context.
     */
    private val preferences: SharedPreferences = ContextHolder.instance.context.getSharedPreferences("article_preferences", Context.MODE_PRIVATE)

    @SuppressLint("JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each value falls back to the saved state only when the intent lacks the key. The
        // defaults are "" for customer and folder and -1 for the catalog id. intent.extras!! means
        // the activity cannot start without extras.
        customer = intent.extras!!.getString(
            "extra_customer",
            savedInstanceState?.getString("extra_customer", "") ?: ""
        )
        folder = intent.extras!!.getString(
            "extra_folder",
            savedInstanceState?.getString("extra_folder", "") ?: ""
        )
        catalogId = intent.getIntExtra(
            "extra_catalog_id",
            savedInstanceState?.getInt("extra_catalog_id", -1) ?: -1
        )
        articleRef = intent.extras!!.getString(
            "extra_article_ref",
            savedInstanceState?.getString("extra_article_ref", null)
        )

        // The article list is optional and its cast is unchecked. When it is absent the list stays
        // empty and loadArticleEngine fills it from the database.
        if (intent.getSerializableExtra("extra_articles") != null) {
            articles = intent.getSerializableExtra("extra_articles") as MutableList<Article>
        }
        initBaseActivity()
        trackingSource = intent.getStringExtra("tracking_source")
        publicationTrackingSource = intent.getStringExtra("publication_tracking_source")
        // Unlike the teaser/library flag below, fromBookmarks is read only from the intent.
        fromBookmarks = intent.getBooleanExtra("extra_bookmark", false)
        fromTeaserOrLibrary = intent.getBooleanExtra(
            "extra_from_teaser_or_library",
            savedInstanceState?.getBoolean("extra_from_teaser_or_library", false) ?: false
        )
        setContentView(R.layout.activity_article_content)
        holdFloatingPlayer()
        progressBar = findViewById(R.id.progress_bar)
        findViewById<MaterialToolbar>(R.id.article_toolbar)?.run {
            setNavigationIcon(com.velrotor.reader.audio.universe.R.drawable.ic_back)
            setNavigationOnClickListener { navigateBack() }
        }
        webView = findViewById(R.id.article_webview)
        // The overlay starts hidden. toggleOverlay shows it when the page sends open-audio-player.
        overlayLayout = findViewById<LinearLayout>(R.id.audio_overlay).apply {
           this?.visibility = View.GONE
        }
        // Light and dark drawables are loaded once, so applyDarkModeColors only swaps references.
        lightBackground = appResources.getDrawable(R.drawable.audio_overlay_background)
        lightButtonBackground = appResources.getDrawable(R.drawable.audio_overlay_button_background)
        darkBackground = appResources.getDrawable(R.drawable.audio_overlay_background_dark)
        darkButtonBackground = appResources.getDrawable(R.drawable.audio_overlay_button_background_dark)
        titleView = findViewById<TextView>(R.id.audio_overlay_title)?.apply {
            text = appResources.getString(R.string.audio_overlay_title)
        }
        closeButton = findViewById<ImageButton>(R.id.audio_overlay_close)?.apply {
            setOnClickListener {
                onOverlayCloseClick()
            }
        }

        playLayout = findViewById<RelativeLayout>(R.id.play_layout)?.apply {
            setOnClickListener {
                onPlayClick()
            }
        }
        playlistLayout = findViewById<RelativeLayout>(R.id.add_to_playlist_layout)?.apply {
            setOnClickListener {
                onPlaylistClick()
            }
        }

        playLabel = findViewById<TextView>(R.id.play_label)?.apply {
            text = appResources.getString(R.string.audio_overlay_play)
        }
        playlistLabel = findViewById<TextView>(R.id.add_to_playlist_label)?.apply {
            text = appResources.getString(R.string.audio_overlay_add_to_playlist)
        }

        // JavaScript runs the template engine. File access is enabled because the template and
        // locally stored images are loaded by file path.
        webView?.run {
            settings.apply {
                allowContentAccess = true
                allowFileAccess = true
                javaScriptEnabled = true
            }
            // Reapplies the stored dark-mode flag before loading, which also recolours the overlay
            // and runs the dark-mode closure.
            setDarkMode(preferences.getBoolean("article_darkmode", false))
            // The page reaches native code as JsBridge.postMessage(jsonString). Only methods
            // annotated @JavascriptInterface are callable from script.
            addJavascriptInterface(JsBridge(this@ArticleContentActivity), "JsBridge")
            addJavascriptInterface(
                ArticleViewParent(),
                "parent"
            )
            webViewClient = object : WebViewClient() {

                // Sends options first, then the content, then the dark-mode state, and selects an
                // article only when articleRef is set. The content is a script object literal
                // wrapped in JSON.stringify inside the page, and its newlines are removed so the
                // injected script stays on one line.
                override fun onPageFinished(view: WebView, url: String) {
                    L.d("Article view", "Article view: onPageFinished " + view + " / " + url)
                    var data = "{ type: \"content\", content: JSON.stringify(" + buildContentJson() + ")}"
                    data = data.replace("\n", "")
                    sendOptions()
                    sendToWebView(data)
                    sendDarkModeState()
                    if (!articleRef.isNullOrEmpty()) {
                        showArticle(articleRef!!)
                    }

                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    L.d("Article view", "Article view: onPageStarted " + view + " / " + url)
                }

                // Links that are not file: URLs, such as those inside article text, open in
                // WebActivity. Returning true keeps the WebView on the template, while file: URLs
                // load normally.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    L.d(
                        "Article view",
                        "Article view: shouldOverrideUrlLoading " + view + " / " + url
                    )
                    if (!url.startsWith("file:")) {
                        WebActivity.start(this@ArticleContentActivity, url)
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }

            }
            loadArticleEngine()
        }

        refreshBaseActivity()

       // When playback starts, setupAudioStatus recomputes the playlist and play flags for
       // currentRefId. Otherwise the page is told that currentRefId's audio is not playing. The
       // script is sent from lifecycleScope so it runs on the main thread.
       audioPlayerHelper.addStatusCallback(object : AudioPlayerStatusCallback() {
            override fun onPlayerItemChanged(isPlaying: Boolean, item: AudioItem?) {
                if (isPlaying) {
                    setupAudioStatus(currentRefId)
                } else {
                    val data = "{ \"type\": \"audio\", \"play\": false, \"refid\": \"" + currentRefId + "\" }"
                    lifecycleScope.launch {
                        sendToWebView(data)
                    }

                }
            }
            // If the changed item's url matches one of articleRef's narrated audio urls, the page
            // is told that this article is no longer in the playlist.
            override fun onAudioItemChanged(audioItem: AudioItem) {
                articleRef?.apply {
                    val article = findArticle(this)
                    article?.narratedArticles?.forEach {
                        if (it?.url == audioItem.url) {
                            val data = "{ \"type\": \"playlist\", \"add\": false, \"refid\": \"" + articleRef + "\" }"
                            sendToWebView(data)
                        }
                    }
                }
            }

        })

        // Spread tracking runs only when browsing a catalog, not when coming from bookmarks, a
        // teaser or the library. onDestroy stops it under the same condition.
        ArticleDataHolder.getInstance().getCatalog()?.apply {
            if (!fromBookmarks && !fromTeaserOrLibrary) {
                SpreadTrackerHelper.forCatalog(this).startTracking(publicationTrackingSource)
            }
        }
        if (fromBookmarks) {
            TrackingUtilities.trackScreen("BookmarkedArticle")
        } else {
            TrackingUtilities.trackScreen("Article")
        }
    }

    override fun onDestroy() {
        // Closes tracking for the open article; findArticle yields null when currentRefId is
        // empty. currentRefId is then cleared.
        TrackingUtilities.trackArticleClosed(findArticle(currentRefId))
        ArticleDataHolder.getInstance().getCatalog()?.apply {
            if (!fromBookmarks && !fromTeaserOrLibrary) {
                SpreadTrackerHelper.forCatalog(this).stopTracking()
            }
        }
        currentRefId = ""
        super.onDestroy()
    }

    override fun onResume() {
        // Re-tracks an open after the user returns; onUserLeaveHint has already tracked the close.
        // currentRefId is cleared first so onArticleOpened does not record a second close. For
        // example, after opening article A and pressing Home, a close is tracked, and on return an
        // open of A is tracked with trackingSource "Article View".
        if (currentRefId != "") {
            val refId = currentRefId
            currentRefId = ""
            onArticleOpened(refId)
        }
        refreshBaseActivity()

        super.onResume()
    }

    override fun onUserInteraction() {
        // Each touch or key event counts as engagement when an engagement timer exists.
        TrackingUtilities.getEngagementDurationHandler()?.run {
            registerInteraction()
        }
    }

    override fun onUserLeaveHint() {
        TrackingUtilities.trackArticleClosed(findArticle(currentRefId))
        super.onUserLeaveHint()
    }

    @JavascriptInterface
    fun postMessage() {}

    /**
     * Recolours only the native overlay. The page's own theme comes from the darkmode message.
     */
    fun applyDarkModeColors(darkMode: Boolean) {
        if (darkMode) {
            overlayLayout?.background = darkBackground
            playLayout?.background = darkButtonBackground
            playlistLayout?.background = darkButtonBackground
            titleView?.setTextColor(Color.WHITE)
            playLabel?.setTextColor(Color.WHITE)
            playlistLabel?.setTextColor(Color.WHITE)
        } else {
            overlayLayout?.background = lightBackground
            playLayout?.background = lightButtonBackground
            playlistLayout?.background = lightButtonBackground
            titleView?.setTextColor(appResources.getColor(R.color.audio_overlay_text))
            playLabel?.setTextColor(appResources.getColor(R.color.audio_overlay_text))
            playlistLabel?.setTextColor(appResources.getColor(R.color.audio_overlay_text))
        }
    }

    private fun openUpdateGoogleLink() {
        WebActivity.start(this, appResources.getString(R.string.update_google_url))
    }
    private fun navigateBack() {
        onBackPressed()
    }

    private fun onOverlayCloseClick() {
        hideOverlay()
    }

    /**
     * articleRef must be set, which showArticle or setupAudioStatus does before the overlay can be
     * shown. A null play flag always plays articleRef's audio.
     */
    private fun onPlayClick() {
        playArticleAudio(articleRef!!, null)
        hideOverlay()
    }

    /**
     * Marks the article as queued in the page first, then queues its first narrated audio by url.
     * url!! means the article needs at least one narrated audio entry.
     */
    private fun onPlaylistClick() {
        articleRef?.let {
            sendToWebView("{ \"type\": \"playlist\", \"add\": true, \"refid\": \"" + it +"\" }")
            val article = findArticle(articleRef!!)
            val url = article?.narratedArticles?.firstOrNull()?.url
            addOrRemoveFromPlaylist(articleRef!!, true, url!!)
            hideOverlay()
        }
    }

    /**
     * Posted to the UI thread because toggleOverlay is reached from JsBridge, which WebView calls
     * off the main thread.
     */
    private fun hideOverlayLayoutOnUi() {
        runOnUiThread {
            overlayLayout?.visibility = View.GONE
        }
    }
    private fun showOverlayLayoutOnUi() {
        runOnUiThread {
            overlayLayout?.visibility = View.VISIBLE
        }
    }
    class ArticleViewParent {}

    /**
     * Receives page messages on the WebView's JavaScript thread. Handlers that touch views or
     * share dialogs are posted to the UI thread, and the rest are called directly on that thread.
     */
    class JsBridge(private val activity: ArticleContentActivity) {

        /**
         * toString turns a numeric refid into the same text form used for lookups.
         */
        fun getRefId(json: JSONObject): String {
            return json.get("refid").toString()
        }

        // Used by JavaScript
        @JavascriptInterface
        fun postMessage(jsonString: String) {
            // Malformed JSON makes JSONObject throw. "type" is compared by equality against string
            // values, and unknown types are only logged. Every other field a handler reads must be
            // present, or JSONObject.get throws.
            val json = JSONObject(jsonString)
            if (json.get("type") == "share-article") {
                L.d("Article view", "Article view - share-article: $json")
                activity.runOnUiThread { activity.shareArticle(getRefId(json)) }

            } else if (json.get("type") == "bookmark") {
                L.d("Article view", "Article view - bookmark: $json")
                // toString().toBoolean() gives true for both JSON true and the string "true", and
                // false for anything else.
                val value: Boolean = json.get("value").toString().toBoolean()
                activity.runOnUiThread { activity.updateBookmark(getRefId(json), value) }

            } else if (json.get("type") == "opened-article") {
                L.d("Article view", "Article view - opened-article: $json")
                // Tracking is recorded first. setupAudioStatus then moves articleRef to this
                // article and pushes its playlist and play flags.
                activity.onArticleOpened(getRefId(json))
                activity.setupAudioStatus(getRefId(json))

            } else if (json.get("type") == "audio") {
                L.d("Article view", "Article view - audio: $json")
                val play: Boolean = json.get("play").toString().toBoolean()
                val refId: String = getRefId(json)
                activity.runOnUiThread { activity.playArticleAudio(refId, play) }

            } else if (json.get("type") == "playlist") {
                L.d("Article view", "Article view - playlist: $json")
                val add: Boolean = json.get("add").toString().toBoolean()
                val url: String = json.get("url").toString()
                activity.addOrRemoveFromPlaylist(getRefId(json), add, url)

            } else if (json.get("type") == "open-audio-player") {
                L.d("Article view", "Article view - open-audio-player: $json")
                activity.toggleOverlay(getRefId(json));

            } else if (json.get("type") == "font-size") {
                L.d("Article view", "Article view - font-size: " + json)
                // Non-integer values throw here. The size is only stored, and the page applies it
                // itself.
                val size = json.get("value").toString().toInt()
                activity.setFontSize(size)
            } else if (json.get("type") == "failed-swipe") {
                L.d("Article view", "Article view - failed-swipe: " + json)
                // For bookmark navigation, "previous" steps back and any other value steps
                // forward.
                val direction = json.get("direction").toString()
                activity.onFailedSwipe(direction)

            } else if (json.get("type") == "initialized-content") {
                L.d("Article view", "Article view - initialized-content: " + json)
            } else if (json.get("type") == "darkmode") {
                L.d("Article view", "Article view - darkmode: $json")
                val darkmode: Boolean = json.get("darkmode").toString().toBoolean()
                // A dark-mode switch made in the page is stored and mirrored on the overlay.
                activity.runOnUiThread { activity.setDarkMode(darkmode) }
            } else {
                L.d("Article view", "Article view - else: $json")
            }
        }
    }

    /**
     * Reapplies the stored flag natively and posts it to the page, so both agree after each load.
     */
    private fun sendDarkModeState() {
        val isDarkMode: Boolean = preferences.getBoolean("article_darkmode", false)
        var data = "{ \"type\": \"darkmode\", "
        if (isDarkMode) {
            data += "\"darkmode\": true }"
        } else {
            data += "\"darkmode\": false }"
        }
        setDarkMode(isDarkMode)
        sendToWebView(data)
    }

    /**
     * Restarts the activity on another article through the same intent object, with
     * tracking_source "Bookmarks" so the new instance keeps bookmark mode. The whole bookmark list
     * is passed only when SystemUtil.getObjectSize reports it below 300,000; otherwise just the
     * target article goes. Zero-duration transitions make the restart look like an in-place
     * switch.
     */
    private fun restartWithArticle(article: Article) {
        val intent = intent
        intent.extras?.clear()
        intent.putExtra("extra_customer", article.customer)
        intent.putExtra("extra_folder", article.folder)
        intent.putExtra("extra_catalog_id", article.catalogId)
        intent.putExtra("extra_article_ref", article.refID)
        intent.putExtra("tracking_source", "Bookmarks")
        val bookmarkArticles : Collection<Article> = bookmarkedArticles
        if (SystemUtil.getObjectSize(bookmarkArticles) < 300 * 1000) {
            intent.putExtra("extra_articles", bookmarkArticles as Serializable)
        } else {
            val articles : Collection<Article> = mutableListOf(article)
            intent.putExtra("extra_articles", articles as Serializable)
        }
        finish()
        overridePendingTransition(0, 0)
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    /**
     * data is inserted verbatim as a script expression into window.postMessage with target origin
     * "*", so callers must build valid object literals and escape their strings.
     * evaluateJavascript has to be called on the UI thread.
     */
    fun sendToWebView(data: String) {
        webView?.evaluateJavascript("javascript: window.postMessage(" + data + ", \"*\")", null)
    }

    /**
     * Each optional interface entry ends with ", ", so concatenation yields a valid array. For
     * example, with audio and sharing on and bookmarks off: "app", "audio", "audio-playlist",
     * "audio-player", "text", "swipe","sharing", "search". The font size comes from the stored
     * preference, or else from the resource default.
     */
    private fun sendOptions() {
        val translations = buildTranslationsJson()
        val audioOptions = if (appResources.getBoolean(R.bool.article_audio_enabled)) "\"audio\", \"audio-playlist\", \"audio-player\", " else ""
        val bookmarkOptions = if (appResources.getBoolean(R.bool.article_bookmarks_enabled)) "\"bookmark\", " else ""
        val shareOptions = if (appResources.getBoolean(R.bool.article_sharing_enabled)) "\"sharing\", " else ""
        val defaultFontSize = appResources.getInteger(R.integer.article_default_font_size)
        val fontSize = preferences.getInt("article_fontsize", defaultFontSize)

        // For example, 0xFF1A73E8 gives "ff1a73e8", then "1a73e8", then "#1a73e8". Dropping two
        // characters assumes eight hex digits, which holds when the alpha byte is at least 0x10.
        val brandColor = appResources.getColor(R.color.brand_color)
        // Colors are written with alpha in Android, then format js
        val alpha = Integer.toHexString(brandColor)
        // Removes alpha
        val alpha2 = alpha.substring(2)
        // Format color correctly for js
        val colorBrand = "#$alpha2"

        sendToWebView("{ \"type\": \"options\", \"options\":{ \"interface\":[ \"app\", $audioOptions\"text\", \"swipe\"," + bookmarkOptions + shareOptions + "\"search\" ], \"font-size\": $fontSize, \"translations\": { $translations }, \"style\":{ \"--vl_brand_color\": \"$colorBrand\", \"--interface-font\": \"" + appResources.getString(R.string.article_interface_font) + "\", \"--font-heading\": \"" + appResources.getString(R.string.article_font_heading) + "\", \"--font-body\": \"" + appResources.getString(R.string.article_font_body) + "\" }}}")

    }

    /**
     * Only adds markers; articles not in the queue are left as they are.
     */
    private fun sendPlaylistItems() {
        for (refId in playlistRefIds) {
            sendToWebView("{ \"type\": \"playlist\", \"add\": true, \"refid\": \"" + refId + "\" }")
        }
    }

    /**
     * catalog must already be loaded. The list holds the quoted ref ids bookmarked in the current
     * catalog.
     */
    private fun sendBookmarks() {
        sendToWebView("{ \"type\": \"bookmark\", \"list\": [ " + buildBookmarksJson(catalog!!) + " ] }")
    }

    // Ref ids of the loaded articles whose narrated audio is in the playlist
    private val playlistRefIds: List<String>
        /**
         * Recomputed from AudioPreferences on every read. Each queue pair's first value is
         * resolved through the audio controller, unresolved and non-narrated items are dropped,
         * and then every loaded article that lists a narrated audio with the same
         * narratedArticleId adds its refID. Results follow queue order.
         */
        private get() {
            val narratedArticles = ArrayList<NarratedArticle>()
            AudioPreferences(application)
                .getQueue()
                .asSequence()
                .map { queuePair -> getAudioController().getAudioItem(queuePair.first) to queuePair.second }
                .filter { it.first != null }
                .forEach {
                    val item = it.first!!
                    if (item is NarratedArticle) {
                        narratedArticles.add(item)
                    }
                }
            val refIds = ArrayList<String>()
            if (narratedArticles.size > 0) {
                for (narratedArticle in narratedArticles) {
                    for (article in articles) {
                        for (a in article.narratedArticles) {
                            val id = a.narratedArticleId!!
                            if (id == narratedArticle.narratedArticleId) {
                                refIds.add(article.refID)
                                break
                            }
                        }
                    }
                }
            }
            return refIds
        }

    /**
     * A resource flag chooses between ShareDialog and ShareAction, which is handed the progress
     * bar. The ref id must resolve to a loaded article.
     */
    fun shareArticle(refId: String) {
        if (!ContextHolder.instance.appResources.getBoolean(R.bool.use_share_action)) {
            ShareDialog().shareArticle(this, findArticle(refId)!!)
        } else {
            ShareAction().share(this, findArticle(refId)!!, progressBar)
        }
    }

    /**
     * Empty ids are ignored. Any previously opened article is tracked as closed before the new
     * open. After the first open, trackingSource becomes "Article View", so later opens are
     * attributed to in-view navigation.
     */
    fun onArticleOpened(refId: String) {
        if (refId != "") {
            if (currentRefId != "") {
                TrackingUtilities.trackArticleClosed(findArticle(currentRefId))
            }
            TrackingUtilities.trackArticleOpened(trackingSource, catalog, findArticle(refId)!!, AbstractTracker.ZoomMethod.Click)
            if (currentRefId == "") {
                trackingSource = "Article View"
            }
            currentRefId = refId
        }
    }

    /**
     * Persisting is left to BookmarkUtility.toggleBookmark, which may receive null. bookmarkValue
     * only decides whether bookmarkedArticles gains or loses the article, and only in bookmarks
     * mode.
     */
    fun updateBookmark(refId: String, bookmarkValue: Boolean) {
        val showAndHideToast = appResources.getBoolean(R.bool.show_bookmark_toast)
        BookmarkUtility.toggleBookmark(
            findArticle(refId), showAndHideToast
        )
        if (trackingSource?.contains("Bookmarks") == true) {
            val article = findArticle(refId)
            if (article != null) {
                if (bookmarkValue) {
                    bookmarkedArticles.add(article)
                } else {
                    bookmarkedArticles.remove(article)
                }
            }
        }
    }

    /**
     * The page reports a swipe past its first or last article. In bookmarks mode the neighbour in
     * bookmarkedArticles, possibly from another catalog, is opened by restarting. With [A, B, C]
     * and B current, "previous" gives A and anything else gives C. If the current article is
     * missing, the index is -1, so "previous" does nothing and forward gives A.
     */
    fun onFailedSwipe(direction: String) {
        if (trackingSource != null) {
            if (trackingSource!!.contains("Bookmarks")) {
                val article = findArticle(currentRefId)
                val index = bookmarkedArticles.indexOf(article)
                var newArticle: Article? = null
                if (direction == "previous") {
                    if (index - 1 >= 0) {
                        newArticle = bookmarkedArticles[index - 1]
                    }
                } else if (bookmarkedArticles.size > index + 1) {
                    newArticle = bookmarkedArticles[index + 1]
                }
                if (newArticle != null && !navigating) {
                    navigating = true
                    restartWithArticle(newArticle)
                }
            }
        }
    }

    protected fun getCustomer(): String? {
        return customer
    }

    protected fun getFolder(): String? {
        return folder
    }

    protected fun getCatalogId(): Int {
        return catalogId
    }

    protected fun getCatalog(): Catalog? {
        return catalog
    }

    protected fun getArticleRef(): String? {
        return articleRef
    }

    /**
     * Searches articles before bookmarkedArticles, and the first match wins. Returns null when
     * neither list has the ref id.
     */
    fun findArticle(refId: String): Article? {
        var article = articles.firstOrNull { a -> a.refID.equals(refId) }
        if (article == null) {
            article = bookmarkedArticles.firstOrNull { a -> a.refID.equals(refId) }
        }
        return article
    }

    /**
     * Returns the object's members without braces, because sendOptions adds them. Resource strings
     * are inserted unescaped.
     */
    private fun buildTranslationsJson(): String {
        var data = "\"previous\": \"" + appResources.getString(R.string.article_previous) + "\", "
        data += "\"next\": \"" + appResources.getString(R.string.article_next) + "\", "
        data += "\"show_previous_article\": \"" + appResources.getString(R.string.article_show_previous_article) + "\", "
        data += "\"show_next_article\": \"" + appResources.getString(R.string.article_show_next_article) + "\", "
        data += "\"search_result_previous\": \"" + appResources.getString(R.string.article_search_result_previous) + "\", "
        data += "\"search_result_next\": \"" + appResources.getString(R.string.article_search_result_next) + "\", "
        data += "\"search\": \"" + appResources.getString(R.string.article_search) + "\", "
        data += "\"open_search\": \"" + appResources.getString(R.string.article_open_search) + "\", "
        data += "\"search_heading\": \"" + appResources.getString(R.string.article_search_heading) + "\", "
        data += "\"search_results_found\": \"" + appResources.getString(R.string.article_search_results_found) + "\", "
        data += "\"search_clear\": \"" + appResources.getString(R.string.article_search_clear) + "\", "
        data += "\"font_options\": \"" + appResources.getString(R.string.article_font_options) + "\", "
        data += "\"font_heading_adjust_size\": \"" + appResources.getString(R.string.article_font_heading_adjust_size) + "\", "
        data += "\"font_increase\": \"" + appResources.getString(R.string.article_font_increase) + "\", "
        data += "\"font_decrease\": \"" + appResources.getString(R.string.article_font_decrease) + "\", "
        data += "\"settings_text\": \"" + appResources.getString(R.string.article_settings_text) + "\", "
        data += "\"darkmode\": \"" + appResources.getString(R.string.article_darkmode) + "\", "
        data += "\"darkmode_off\": \"" + appResources.getString(R.string.article_darkmode_off) + "\", "
        data += "\"factbox\": \"" + appResources.getString(R.string.article_factbox) + "\", "
        data += "\"close\": \"" + appResources.getString(R.string.article_close) + "\", "
        data += "\"email\": \"" + appResources.getString(R.string.article_email) + "\", "
        data += "\"print\": \"" + appResources.getString(R.string.article_print) + "\", "
        data += "\"audio_play\": \"" + appResources.getString(R.string.article_audio_play) + "\", "
        data += "\"audio_playlist_add\": \"" + appResources.getString(R.string.article_audio_playlist_add) + "\", "
        data += "\"open_audio\": \"" + appResources.getString(R.string.article_open_audio) + "\", "
        data += "\"toggle_bookmark\": \"" + appResources.getString(R.string.article_toggle_bookmark) + "\", "
        data += "\"toggle_sharing\": \"" + appResources.getString(R.string.article_toggle_sharing) + "\", "
        data += "\"article_list\": \"" + appResources.getString(R.string.article_list) + "\", "
        data += "\"bookmark\": \"" + appResources.getString(R.string.article_bookmark) + "\", "
        data += "\"listen\": \"" + appResources.getString(R.string.article_listen) + "\", "
        data += "\"text\": \"" + appResources.getString(R.string.article_text) + "\", "
        data += "\"share\": \"" + appResources.getString(R.string.article_share) + "\", "
        data += "\"page\": \"" + appResources.getString(R.string.article_page) + "\" "
        return data
    }

    /**
     * Produces a script object literal with unquoted keys, not strict JSON, which is why
     * onPageFinished wraps it in JSON.stringify. The folder comes from the catalog's folderId
     * rather than the extra.
     */
    private fun buildContentJson(): String {
        var data = "{ customer: \"" + customer + "\", "
        data += "folder: \"" + catalog?.folderId + "\", "
        data += "catalog: \"" + catalogId + "\", "
        data += "published: \"" + formatDate(catalog?.published) + "\", "
        data += "articles: " + buildArticlesJson() + "}"
        return data
    }

    /**
     * List.toString joins elements as "[a, b]", which matches a script array literal. An empty
     * list gives "[]".
     */
    private fun buildArticlesJson(): String {
        val articlesList: MutableList<String> = mutableListOf()
        for (article in articles) {
            // Backslashes are stripped from the ref id before escaping, so the page sees ids
            // without them.
            var object1 = "{ refid: \"" + escapeForJs(article.refID.replace("\\", "")) + "\", "
            object1 += "page: \"" + article.page + "\", "
            object1 += "published: \"" + formatDate(article.published) + "\", "
            object1 += "category_name: \"" + escapeForJs(article.categoryName) + "\", "
            object1 += "category_number: \"" + article.categoryNumber + "\", "
            object1 += "images: [ " + buildImagesJson(article) + " ], "
            object1 += "external_id: \"" + escapeForJs(article.externalId) + "\", "
            var title = article.title
            title = escapeForJs(title)
            object1 += "title: \"" + title + "\", "
            var supertitle = article.supertitle
            supertitle = escapeForJs(supertitle)
            object1 += "supertitle: \"" + supertitle + "\", "
            var subtitle = article.subtitle
            subtitle = escapeForJs(subtitle)
            object1 += "subtitle: \"" + subtitle + "\", "
            var blurb = article.blurb
            blurb = escapeForJs(blurb)
            object1 += "blurb: \"" + blurb + "\", "
            object1 += "bylines: [ " + buildBylinesJson(article) + " ], "
            object1 += "subarticles: [ " + buildSubarticlesJson(article) + " ], "
            object1 += "audio: { " + buildAudioJson(article) + " }, "
            var content = article.content
            content = escapeForJs(content)
            object1 += "content: \"" + content + "\""
            object1 += "}"
            articlesList.add(object1)
        }
        return articlesList.toString()
    }

    /**
     * Backslashes are doubled first, so the escapes added afterwards are not doubled again. For
     * example, a"b\c becomes a\"b\\c. Line breaks are dropped, not escaped.
     */
    private fun escapeForJs(stringToEscape: String): String {
        return stringToEscape
            .replace("\\", "\\\\")
            .replace("\r", "")
            .replace("\n", "")
            .replace("\"", "\\\"")
            .replace("'", "\\'")
    }

    /**
     * Prefers a local copy at the catalog's imagePath plus the remote url's last path segment; a
     * url ending in /img/p1_m.jpg is looked up as imagePath + "p1_m.jpg". The remote url is used
     * when that file is absent. The comma test adds a separator after every image but the last:
     * with three images, after i=0 and i=1 only.
     */
    private fun buildImagesJson(article: Article): String {
        var object1 = ""
        val images = article.images
        if (images != null && images.size > 0) {
            var i = 0
            for (image in images) {
                val caption = escapeForJs(image.caption)

                // Prefer locally stored images, fall back to the remote urls
                var mediumUrl = catalog!!.imagePath + Uri.parse(image.medium).lastPathSegment
                if (!Storage.getInstance().fileExists(mediumUrl)) {
                    mediumUrl = image.medium
                }
                var largeUrl = catalog!!.imagePath + Uri.parse(image.url).lastPathSegment
                if (!Storage.getInstance().fileExists(largeUrl)) {
                    largeUrl = image.url
                }
                object1 += "{ \"type\": \"articleimage\", \"width\": \"" + image.width + "\", \"height\": \"" + image.height + "\", \"medium\": \"" + mediumUrl + "\", \"large\": \"" + largeUrl + "\", \"caption\": \"" + caption + "\"}"
                if (i++ < images.size - 1) {
                    object1 += ", "
                }
            }
        }
        return object1
    }

    /**
     * Emits "url" and "seconds" members that the caller wraps in braces. Several narrated articles
     * repeat these keys, and in a script object literal the last value wins.
     */
    private fun buildAudioJson(article: Article): String {
        var object1 = ""
        val narratedArticles: List<NarratedArticle>? = article.narratedArticles
        if (narratedArticles != null && narratedArticles.size > 0) {
            var i = 0
            for (narratedArticle in narratedArticles) {
                object1 += "\"url\": \"" + narratedArticle.url + "\", \"seconds\": " + narratedArticle.duration
                if (i++ < narratedArticles.size) {
                    object1 += ", "
                }
            }
        }
        return object1
    }

    /**
     * Quoted ref ids joined by commas. Gives "" when the database returns null or an empty list.
     */
    private fun buildBookmarksJson(catalog: Catalog): String {
        var object1 = ""
        val bookmarks: List<Bookmark>? = DatabaseHelper.getInstance().getBookmarks(catalog)
        if (bookmarks != null && bookmarks.size > 0) {
            var i = 0
            for (bookmark in bookmarks) {
                object1 += "\"" + bookmark.refId + "\""
                if (i++ < bookmarks.size - 1) {
                    object1 += ", "
                }
            }
        }
        return object1
    }

    /**
     * Author and email are escaped, and each byline becomes one object.
     */
    private fun buildBylinesJson(article: Article): String {
        var object1 = ""
        val bylines: List<Byline>? = article.bylines
        if (bylines != null && bylines.size > 0) {
            var i = 0
            for (byline in bylines) {
                val au = escapeForJs(byline.author)
                val em = escapeForJs(byline.email)
                object1 += "{ \"type\": \"byline\", \"author\": \"" + au + "\", \"email\": \"" + em + "\" }"
                if (i++ < bylines.size - 1) {
                    object1 += ", "
                }
            }
        }
        return object1
    }

    /**
     * Each subarticle becomes a factbox carrying only its escaped content.
     */
    private fun buildSubarticlesJson(article: Article): String {
        var object1 = ""
        val subArticles: List<Article>? = article.subArticles
        if (subArticles != null && subArticles.size > 0) {
            var i = 0
            for (subArticle in subArticles) {
                val text = escapeForJs(subArticle.content)
                object1 += "{ \"type\": \"factbox\", \"content\": \"$text\" }"
                if (i++ < subArticles.size - 1) {
                    object1 += ", "
                }
            }
        }
        return object1
    }

    /**
     * Playlist markers, bookmarks and audio status are sent before the refid that selects the
     * article. "/" is sent as "\/", and the spinner is hidden once selection is requested.
     */
    private fun showArticle(article: String) {
        sendPlaylistItems()
        sendBookmarks()
        setupAudioStatus(article)
        sendToWebView("{type: \"refid\", refid: \"" + article.replace("/", "\\/") + "\"}")
        setProgressVisible(false)
    }

    /**
     * In bookmarks mode all passed articles move to bookmarkedArticles, and articles keeps only
     * this customer's catalog. With bookmarks from catalogs 7 and 9 and catalogId 9, only catalog
     * 9's articles render, while all of them remain available for swiping. An empty list is then
     * filled with the catalog's full set from the database.
     */
    private fun loadArticleEngine() {
        if (trackingSource!! == "Bookmarks") {
            bookmarkedArticles.addAll(articles)
            articles.clear()
            for (article in bookmarkedArticles) {
                if (article.customer == customer && article.catalogId == catalogId) {
                    articles.add(article)
                }
            }
        }

        catalog = DatabaseHelper.getInstance().getCatalog(customer!!, catalogId)
        if (articles.isEmpty()) {
            articles = DatabaseHelper.getInstance().getArticles(catalog, null)
        }
        val userAgent = webView?.settings?.userAgentString
        L.d("Article view", "Article view - UA: $userAgent")
        // Takes the major version from the user agent. "Chrome/53.0.2785.124" gives "53", which is
        // below 54, so the update banner and its link are shown.
        var chromeVersion = userAgent?.substringAfter("Chrome/")
        chromeVersion = chromeVersion?.substringBefore(".")
        if (chromeVersion != null) {
            chromeVersion.toInt().let {
                // Implement update link and text to ALL Chrome with version < 54
                if (it < 54) {
                    updateGoogle = findViewById(R.id.please_update_google_version)
                    updateGoogleTitleView = findViewById(R.id.please_update_google_version_title)
                    updateGoogleTitleView.text = appResources.getString(R.string.update_google_title)
                    updateGoogleDescriptionView = findViewById(R.id.please_update_google_version_description)
                    updateGoogleDescriptionView.text = appResources.getString(R.string.update_google_description)
                    updateGoogleLinkView = findViewById(R.id.please_update_google_version_link)
                    updateGoogleLinkView.text = appResources.getString(R.string.update_google_link)
                    updateGoogleLinkView.setOnClickListener {
                        openUpdateGoogleLink()
                    }
                    updateGoogle.visibility = View.VISIBLE
                }
            }
        }
        // Script alerts are logged and confirmed at once, so they never show a dialog.
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                Log.d("AndroidTools", "$url: $message")
                result.confirm()
                return true
            }
        }
        // The template is chosen per customer and folder and loaded through a file URL. If it is
        // missing and a catalog is known, the catalog is downloaded and the activity restarts on
        // the article two seconds later. Without a catalog, a provisional item is built from the
        // extras, with the folder parsed as a number, and handed to openCatalogHelper. With no
        // articleRef, nothing is loaded.
        val fileName = "templates_" + catalog?.customer + "_" + catalog?.folderId + ".html"

        val file = Storage.getInstance().getFile(fileName)
        if (file.exists()) {
            webView?.loadUrl("file:///$file")
        } else {
            if (articleRef != null) {
                val loadingArticle = findArticle(articleRef!!)!!
                if (catalog != null) {
                    lifecycleScope.launch {
                        DownloadManager().downloadCatalog(getCatalog()!!)
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({
                            restartWithArticle(loadingArticle)
                        }, 2000)

                    }
                } else {
                    lifecycleScope.launch {
                        val item = ProvisionalKt.ProvisionalItem(
                            getCustomer()!!,
                            getCatalogId(),
                            getFolder()?.toInt()?.toLong()!!,
                            0,
                            0,
                            loadingArticle.published,
                            null,
                            null,
                            "",
                            null,
                            null,
                            0,
                            false,
                            "",
                            null
                        )
                        openCatalogHelper.openProvisionalOrDownload(
                            PublicationTrackingSource.Other,
                            item,
                            getDialogHelper(),
                            1,
                            getArticleRef()
                        )
                    }
                }
            }
        }

    }

    fun hideOverlay() {
        hideOverlayLayoutOnUi()
    }

    /**
     * refId is not used; visibility simply flips. The overlay view must exist, since the null
     * result is dereferenced.
     */
    fun toggleOverlay(refId: String) {
        val isVisible: Boolean? = overlayLayout?.let { it.visibility == View.VISIBLE }
        if (isVisible!!) {
            hideOverlayLayoutOnUi()
        } else {
            showOverlayLayoutOnUi()
        }
    }

    /**
     * Only stored; it is sent back to the page the next time sendOptions runs.
     */
    fun setFontSize(size: Int) {
        preferences.edit().putInt("article_fontsize", size).apply()
    }

    /**
     * Stores the flag, runs the dark-mode closure in lifecycleScope and recolours the overlay. It
     * is called from onCreate, sendDarkModeState and JsBridge.
     */
    fun setDarkMode(isDarkMode: Boolean) {
        preferences.edit().putBoolean("article_darkmode", isDarkMode).apply()
        lifecycleScope.launch {
            ArticleContentActivitySetDarkmodeClosure(isDarkMode, this@ArticleContentActivity)(this)
        }
        applyDarkModeColors(isDarkMode);
    }

    fun setProgressVisible(visible: Boolean) {
        progressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A false play flag for an article other than articleRef resolves to articleRef's article;
     * otherwise refId's is used. For example, play=false for "x" while articleRef is "y" picks y.
     * The chosen article's first narrated audio goes to audioPlayerManager.play, and playlist
     * markers are resent; without audio nothing happens.
     */
    private fun playArticleAudio(refId: String, play: Boolean?) {
        val article = if (play != null) {
            if(!play && refId!= articleRef){
                findArticle(articleRef!!)
            } else {
                findArticle(refId)
            }
        } else {
            findArticle(refId)
        }
        val audioArticle = article?.narratedArticles?.firstOrNull()

        audioArticle?.let {
            audioPlayerManager.play(it, null, AudioTrackingSource.ArticleView, getDialogHelper(), true)
            sendPlaylistItems()
        }
    }

    /**
     * The media id comes from the narrated audio whose url matches; with no match, nothing
     * changes. On removal, a background check tells the page playback stopped if the current item
     * has that media id. The removal itself runs immediately, without waiting for that check.
     */
    private fun addOrRemoveFromPlaylist(refId: String, add: Boolean, url: String) {
        var mediaId: String? = null
        val article = findArticle(refId)
        for (narratedArticle in article?.narratedArticles!!) {
            if (narratedArticle.url.equals(url)) {
                mediaId = narratedArticle.mediaId
                break
            }
        }
        mediaId?.let {
            if (add) {
                getAudioController().getPlaylist().add(it, AudioTrackingSource.ArticleView, false)
            } else {
                GlobalScope.launch {
                    val currentItem = audioPlayerHelper.getCurrentAudioItem()
                    if (currentItem != null && mediaId == currentItem.mediaId) {
                        val data = "{ \"type\": \"audio\", \"play\": false, \"refid\": \"" + currentRefId + "\" }"
                        withContext(Dispatchers.Main) {
                            sendToWebView(data)
                        }
                    }
                }
                getAudioController().getPlaylist().remove(it)
            }
        }
    }

    /**
     * Moves articleRef to refId. Articles without narrated audio send nothing. The playlist flag
     * is true when refId is among playlistRefIds. A play=true message goes out only when the
     * current item is a NarratedArticle whose id equals the first narrated audio's id; no
     * play=false is sent here.
     */
    fun setupAudioStatus(refId: String) {
        articleRef = refId
        val article = findArticle(refId)
        val narratedArticles = article?.narratedArticles
        if (narratedArticles != null && narratedArticles.isNotEmpty()) {
            val playlistItem = narratedArticles.first()
            val narratedArticleId: Int? = playlistItem?.narratedArticleId

            var playlistData = "{ \"type\": \"playlist\", \"add\": false, \"refid\": \"" + refId + "\" }"
            for (listRefId in playlistRefIds) {
                if (refId == listRefId) {
                    playlistData = "{ \"type\": \"playlist\", \"add\": true, \"refid\": \"" + refId + "\" }"
                }
            }
            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    sendToWebView(playlistData)
                }
            }

            var playArticle = false
            lifecycleScope.launch(Dispatchers.IO) {
                audioPlayerHelper.getCurrentAudioItem()?.run {
                    if (this is NarratedArticle) {
                        val articleNumber2: Int? = this.narratedArticleId
                        if (articleNumber2!! == narratedArticleId) {
                            playArticle = true
                        }
                        if (playArticle) {
                            val data = "{ \"type\": \"audio\", \"play\": true, \"refid\": \"$refId\" }"
                            withContext(Dispatchers.Main) {
                                sendToWebView(data)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * date must be non-null. DateHelper formats it with the pattern from article_date_format.
     */
    private fun formatDate(date: String?): String {
        lateinit var formattedDate: String
        DateHelper.formatDate(date!!, appResources.getString(R.string.article_date_format))?.let {
            formattedDate = it
        }
        return formattedDate
    }
}

/*
 * Tests the article reader's web page and its JavaScript bridge. A WebView shadow records every
 * script the activity evaluates, so messages sent to the page can be searched as strings. Messages
 * from the page are simulated by calling JsBridge.postMessage with JSON. Each test in
 * ArticleReaderTest starts with edition 1006 downloaded, its first article open and the page load
 * finished, then checks content, bookmarks, display options, the audio playlist and sharing
 * through the database, preferences, views and started intents. ArticleReaderFallbacksTest opens
 * the reader without that setup, to cover a deleted template and an old WebView user agent.
 */
package com.velrotor.reader

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AlertDialog
import com.velrotor.reader.ui.ShareToClipboardActivity
import com.velrotor.reader.ui.share.ShareDialog
import java.time.Duration
import java.util.UUID
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.TextView
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.base.audio.AudioPlayerStatusCallback
import com.velrotor.reader.base.model.room.AudioItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.fakes.RoboWebSettings
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

/** Keeps every script the app evaluates in a web view (the messages it posts to the page). */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    /**
     * Scripts are kept in evaluation order. Tests clear the list to see only what a later event
     * sends.
     */
    val scripts = mutableListOf<String>()

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts += script
        // The script is still passed to ShadowWebView's own implementation, so recording changes
        // nothing else.
        super.evaluateJavascript(script, callback)
    }
}

/**
 * Robolectric installs the recording shadow for every WebView in these tests, which is what lets
 * Shadow.extract return a RecordingWebView.
 */
@Config(shadows = [RecordingWebView::class])
class ArticleReaderTest : ReadingTest() {
    private lateinit var reader: ArticleContentActivity
    private val page get() = Shadow.extract<RecordingWebView>(reader.webView)

    @Before
    fun openArticle() {
        // Navigator only starts the activity; open then builds it from the started intent.
        Navigator(app).openArticle(download(1006), "d1006-1", PublicationTrackingSource.Other)
        reader = open<ArticleContentActivity>().get()
        // Robolectric's WebView records loadUrl without loading anything, so the client's
        // onPageFinished is called by hand with the loaded URL. That call is what makes the
        // activity send its scripts.
        page.webViewClient.onPageFinished(reader.webView, page.lastLoadedUrl)
        // The article's reference is sent asynchronously. Waiting for a script that names refid,
        // in either quoting style, means the setup's messages are all out before a test starts.
        await { page.scripts.any { "\"refid\"" in it || "type: \"refid\"" in it } }
    }

    /**
     * Calls the bridge as the page's JavaScript would. A new bridge is built for each message,
     * always bound to the current reader.
     */
    private fun post(message: String) = ArticleContentActivity.JsBridge(reader).postMessage(message)

    @Test
    fun theArticleShowsFromTheEditionsTemplateWithItsTitleTextAndImages() {
        assertTrue(page.lastLoadedUrl.endsWith("/templates_velrotor_10060.html"))
        // Reads the stored template from disk to check that it contains the bridge call the page
        // uses to talk back.
        assertTrue(java.io.File(page.lastLoadedUrl.removePrefix("file:///")).readText().contains("JsBridge.postMessage"))
        // single also checks that exactly one content message was sent.
        val content = page.scripts.single { "type: \"content\"" in it }
        assertTrue(content.contains("title: \"First tram on the harbour line\""))
        assertTrue(content.contains("content: \"Hundreds ride the opening trip.\""))
        assertTrue(content.contains("d1006-1.png"))
        // The last message naming a refid must point at the opened article.
        assertTrue(page.scripts.last { "refid" in it }.contains("d1006-1"))
        // The update banner stays hidden because ReadingTest's default user agent reports a
        // current Chrome.
        assertEquals(View.GONE, reader.findViewById<View>(R.id.please_update_google_version).visibility)
    }

    @Test
    fun bookmarkingFromThePageTogglesTheBookmarkInTheDatabase() {
        // The catalog is looked up because bookmarks are read per catalog.
        val catalog = db.getCatalog("velrotor", 1006)!!
        post("""{"type": "bookmark", "refid": "d1006-2", "value": true}""")
        assertEquals(listOf("d1006-2"), db.getBookmarks(catalog).map { it.refId })
        post("""{"type": "bookmark", "refid": "d1006-2", "value": false}""")
        // After value false the list must be empty, not merely missing d1006-2.
        assertEquals(emptyList<String>(), db.getBookmarks(catalog).map { it.refId })
    }

    @Test
    fun fontSizeAndDarkModeChangeThePage() {
        post("""{"type": "font-size", "value": 22}""")
        post("""{"type": "darkmode", "darkmode": true}""")
        // Dark mode also changes native views, such as the audio overlay title turning white.
        assertEquals(Color.WHITE, reader.findViewById<TextView>(R.id.audio_overlay_title).currentTextColor)
        // Clearing the scripts and finishing the load again shows what a reload sends: the font
        // size and dark mode must come back in the options, so the settings outlast the page.
        page.scripts.clear()
        page.webViewClient.onPageFinished(reader.webView, page.lastLoadedUrl)
        assertTrue(page.scripts.single { "\"options\"" in it }.contains("\"font-size\": 22"))
        // Matching on the darkmode type keeps the options message from being picked.
        assertTrue(page.scripts.single { "\"darkmode\"" in it && "\"type\": \"darkmode\"" in it }.contains("\"darkmode\": true"))
    }

    @Test
    fun aNarratedArticleIsAddedToAndRemovedFromThePlaylistAndPlays() {
        // The opened article must have exactly one narrated version; its url and mediaId drive the
        // messages below.
        val narrated = reader.findArticle("d1006-1")!!.narratedArticles.single()
        post("""{"type": "playlist", "refid": "d1006-1", "add": true, "url": "${narrated.url}"}""")
        // The queue stores each item's mediaId paired with the source it was added from, here
        // ArticleView.
        assertEquals(listOf(narrated.mediaId to AudioTrackingSource.ArticleView), AudioPreferences(app).getQueue())
        post("""{"type": "playlist", "refid": "d1006-1", "add": false, "url": "${narrated.url}"}""")
        // Removal takes effect asynchronously, so the test waits for the queue to empty before
        // asserting.
        await { AudioPreferences(app).getQueue().isEmpty() }
        assertTrue(AudioPreferences(app).getQueue().isEmpty())

        val playing = mutableListOf<AudioItem?>()
        playerHelper.addStatusCallback(object : AudioPlayerStatusCallback() {
            // Only items reported while playing are recorded, so the first entry is the item that
            // actually started.
            override fun onPlayerItemChanged(isPlaying: Boolean, item: AudioItem?) { if (isPlaying) playing += item }
            override fun onAudioItemChanged(item: AudioItem) = Unit
        })
        post("""{"type": "audio", "refid": "d1006-1", "play": true}""")
        // Runs up to 500 rounds, each advancing the main looper by 10 ms and sleeping 10 ms of
        // real time so the player's thread can run. Once an item has played, the remaining rounds
        // do nothing.
        repeat(500) { if (playing.isEmpty()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) } }
        assertEquals(narrated.mediaId, playing.first()!!.mediaId)
        // Playing through the audio message leaves the item in the queue.
        assertFalse(AudioPreferences(app).getQueue().isEmpty())
    }

    @Test
    fun sharingOffersMailSendAppsAndTheClipboardAndTheChosenOneGetsTheTitleAndLink() {
        val packages = shadowOf(app.packageManager)
        // Registers an app with a label, an icon and one activity behind the given filter, which
        // is what the share dialog needs to list it.
        fun install(name: String, label: String, filter: IntentFilter) {
            packages.installPackage(PackageInfo().apply { packageName = name; applicationInfo = ApplicationInfo().apply { packageName = name; nonLocalizedLabel = label } })
            packages.setApplicationIcon(name, ColorDrawable(Color.GRAY))
            ComponentName(name, "$name.Share").let { packages.addActivityIfNotPresent(it); packages.addIntentFilterForActivity(it, filter) }
        }
        // Mail answers SENDTO with a mailto URI, while Chat below answers SEND with text/plain, so
        // the dialog is expected to offer both kinds.
        install("org.mail", "Mail", IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto"); addCategory(Intent.CATEGORY_DEFAULT) })
        install("org.chat", "Chat", IntentFilter(Intent.ACTION_SEND).apply { addDataType("text/plain"); addCategory(Intent.CATEGORY_DEFAULT) })
        // The token is recomputed as the name-based UUID of "velrotor/d1006-1", so the link is
        // checked without reading it from the app.
        val link = "https://share.velrotor.example/velrotor/1006/d1006-1?id=&token=" + UUID.nameUUIDFromBytes("velrotor/d1006-1".toByteArray())
        fun choose(label: String): Intent {
            post("""{"type": "share-article", "refid": "d1006-1"}""")
            // The dialog appears asynchronously after the share message.
            await { (ShadowDialog.getLatestDialog() as AlertDialog?)?.isShowing == true }
            val chooser = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            val labels = (0 until chooser.adapter.count).map { (chooser.adapter.getItem(it) as ShareDialog.ShareProvider).label }
            // The dialog must list one entry per installed app plus the clipboard entry, in
            // exactly this order.
            assertEquals(listOf("Chat", "Copy link", "Mail"), labels)
            chooser.performItemClick(null, labels.indexOf(label), 0)
            // The dialog is dismissed explicitly so the next choose call finds a fresh one as the
            // latest dialog.
            ShadowDialog.getLatestDialog().dismiss()
            // The chosen target is started asynchronously, so the test waits until an activity has
            // been started.
            await { shadowOf(app).peekNextStartedActivity() != null }
            return shadowOf(app).nextStartedActivity
        }

        val mail = choose("Mail")
        assertEquals("org.mail", mail.component!!.packageName)
        // Only the end of the subject is checked: a colon, a space and the article title.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith(": First tram on the harbour line"))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains(link))

        // The second call posts the share message again and picks from a new dialog.
        val copy = choose("Copy link")
        assertEquals(link, copy.getStringExtra(Intent.EXTRA_TEXT))
        // Copy link starts ShareToClipboardActivity with the link as its text. Running that
        // activity is what puts the link on the clipboard.
        Robolectric.buildActivity(ShareToClipboardActivity::class.java, copy).setup()
        assertEquals(link, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }
}

/** The reader's fallbacks: an edition stored without its template, a WebView too old for the template. */
class ArticleReaderFallbacksTest : ReadingTest() {

    @Test
    fun anEditionWithoutItsTemplateFetchesItAndReopensTheArticle() {
        val catalog = download(1006)
        // The template is deleted after the download, so the edition is stored but its template is
        // not.
        Storage.getInstance().deleteFile("templates_velrotor_10060.html")
        Navigator(app).openArticle(catalog, "d1006-2", PublicationTrackingSource.Other)
        val reader = open<ArticleContentActivity>().get()
        // A null last URL shows the reader loaded nothing without its template.
        assertEquals(null, Shadow.extract<ShadowWebView>(reader.webView).lastLoadedUrl)
        // Polls up to 300 rounds, advancing the main looper by 20 ms and sleeping 10 ms each
        // round, until the reader starts another activity after fetching the template.
        repeat(300) { if (shadowOf(app).peekNextStartedActivity() == null) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) } }
        assertTrue(Storage.getInstance().fileExists("templates_velrotor_10060.html"))
        // The reader is reopened on the same article it was asked for.
        assertEquals("d1006-2", shadowOf(app).nextStartedActivity.getStringExtra("extra_article_ref"))
    }

    @Test
    fun aWebViewOlderThanChrome54ShowsTheUpdateBanner() {
        // Replaces ReadingTest's current-Chrome user agent before the reader opens, so the reader
        // sees Chrome 53.
        RoboWebSettings.setDefaultUserAgentOverride("Mozilla/5.0 (Linux; Android 7) Chrome/53.0.2785.124 Mobile Safari/537.36")
        Navigator(app).openArticle(download(1006), "d1006-1", PublicationTrackingSource.Other)
        val reader = open<ArticleContentActivity>().get()
        assertEquals(View.VISIBLE, reader.findViewById<View>(R.id.please_update_google_version).visibility)
        reader.findViewById<View>(R.id.please_update_google_version_link).performClick()
        // The banner's link opens a screen that receives the update URL in an extra.
        assertEquals(appResources.getString(R.string.update_google_url), shadowOf(app).nextStartedActivity.getStringExtra("com.velrotor.reader.url"))
    }
}

/*
 * Covers the web view module in two ways. One test hosts the card and expects the page to load
 * from the content server, with its links opening in WebActivity. The other calls handleUrl
 * directly, with internal opening off, and expects each kind of link to reach the matching app or
 * the browser.
 */
package app.webmodule

import android.content.Intent
import android.net.Uri
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration
import com.velrotor.reader.base.modules.KioskModuleTest
import com.velrotor.reader.ui.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WebviewModuleTest : KioskModuleTest() {
    /**
     * The URL's {BASE_URL} placeholder is expected to resolve to the content server's base URL, as
     * the first test checks.
     */
    private fun configuration(openInternally: Boolean) =
        WebviewModuleConfiguration(openInternally = openInternally, url = "{BASE_URL}web/teaser.html").apply { type = "VLModuleWebView" }

    @Test
    fun theCardShowsThePageAndThenOpensItsLinksInTheAppsBrowser() {
        val holder = host(WebviewModule(), configuration(true)).shown<WebviewViewHolder>()
        val web = shadowOf(holder.webview)
        assertEquals("${server.baseUrl}web/teaser.html", web.lastLoadedUrl)
        // The page's end is signalled by hand, so the link handling checked next applies to a
        // finished page.
        web.webViewClient.onPageFinished(holder.webview, web.lastLoadedUrl)

        // Returning true means the web view does not load the link itself. Instead, WebActivity is
        // expected to start with the URL and with link handling on.
        assertTrue(shadowOf(holder.webview).webViewClient.shouldOverrideUrlLoading(holder.webview, "${server.baseUrl}web/info.html"))
        val page = started()
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertEquals("${server.baseUrl}web/info.html", page.getStringExtra(WebActivity.EXTRA_URL))
        assertTrue(page.getBooleanExtra(WebActivity.EXTRA_HANDLES_LINKS, false))
    }

    @Test
    fun linksGoToTheirAppOrTheBrowser() {
        // No host is needed here: the module is given its configuration directly.
        val module = WebviewModule().apply { moduleConfiguration = configuration(false) }
        // Every URL must be claimed by handleUrl; the result is the next started activity, or null
        // when nothing was started.
        fun open(url: String): Intent? {
            assertTrue(module.handleUrl(url, false))
            return shadowOf(app).nextStartedActivity
        }
        fun Intent.shown() = action to data

        assertEquals(Intent.ACTION_VIEW to Uri.parse("https://example.org/a"), open("vlinternal://open?url=https%3A%2F%2Fexample.org%2Fa&title=A")!!.shown())
        // Without a title, the internal open link is still handled but starts nothing.
        assertNull(open("vlinternal://open?url=https%3A%2F%2Fexample.org%2Fa"))
        assertEquals(Intent.ACTION_VIEW to Uri.parse("velrotor://issue/1006"), open("velrotor://issue/1006")!!.shown())
        // A mailto link is expected to use ACTION_SENDTO, unlike the other links, which are
        // viewed.
        assertEquals(Intent.ACTION_SENDTO to Uri.parse("mailto:desk@example.org"), open("mailto:desk@example.org")!!.shown())
        assertEquals(Intent.ACTION_VIEW to Uri.parse("https://example.org/b"), open("https://example.org/b")!!.shown())
    }
}

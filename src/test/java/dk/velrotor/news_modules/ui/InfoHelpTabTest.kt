/*
 * Shows the info and help tab fragments through TabTest's show and checks which URL their WebViews
 * last loaded, both online and with the active network cleared. The info tab keeps a copy of its
 * page in Storage under the info_html_file name. Offline it loads that copy as a file URL if one
 * exists, and the shipped fallback URL otherwise. Mailto links are intercepted and sent out as an
 * ACTION_SENDTO intent.
 */
package dk.velrotor.news_modules.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.velrotor.reader.R
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.utils.storage.Storage
import dk.velrotor.TabTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class InfoHelpTabTest : TabTest() {
    private val infoUrl = "https://content.velrotor.example/web/info.html"
    /**
     * A getter, so each read asks Storage for the file again.
     */
    private val infoCopy get() = Storage.getInstance().getFile(app.getString(R.string.info_html_file))

    /**
     * Clearing the active network info is what these tests treat as offline.
     */
    private fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    @Test
    fun theInfoTabShowsItsPageKeepsACopyAndOpensMailLinksInTheMailApp() {
        val info = show(InfoTabBarFragment.newInstance(infoUrl))
        assertEquals(infoUrl, shadowOf(info.infoWebview).lastLoadedUrl)
        assertEquals("Info", info.requireView().findViewById<Toolbar>(R.id.info_toolbar_menu).title)
        // The copy appears after the page loads, so the file is polled for.
        awaitMain { infoCopy.isFile }
        assertTrue(infoCopy.readText().contains("Velrotor info"))

        val web = info.infoWebview
        // true means the WebView does not load the mailto link itself.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "mailto:desk@velrotor.example"))
        val mail = started()
        assertEquals(Intent.ACTION_SENDTO to Uri.parse("mailto:desk@velrotor.example"), mail.action to mail.data)
    }

    @Test
    fun offlineTheInfoTabShowsTheKeptCopyOrElseTheShippedPage() {
        offline()
        // No copy has been kept yet in this test, so the fallback URL is loaded.
        assertEquals(app.getString(R.string.info_fallback_url), shadowOf(show(InfoTabBarFragment.newInstance(infoUrl)).infoWebview).lastLoadedUrl)

        Storage.getInstance().saveFile("<p>kept</p>".byteInputStream(), app.getString(R.string.info_html_file))
        assertEquals("file://${infoCopy.absolutePath}", shadowOf(show(InfoTabBarFragment.newInstance(infoUrl)).infoWebview).lastLoadedUrl)
    }

    @Test
    fun theHelpTabShowsItsPageOnlineAndTheShippedPageOffline() {
        val help = show(HelpFragment.create("https://content.velrotor.example/web/help.html"))
        assertEquals("https://content.velrotor.example/web/help.html", shadowOf(help.webView).lastLoadedUrl)
        assertEquals("Help", help.requireView().findViewById<Toolbar>(R.id.help_toolbar_menu).title)

        offline()
        assertEquals(app.getString(R.string.help_fallback_url), shadowOf(show(HelpFragment.create(app.getString(R.string.help_url))).webView).lastLoadedUrl)
    }
}

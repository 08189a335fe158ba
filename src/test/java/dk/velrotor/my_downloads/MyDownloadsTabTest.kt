/*
 * Tests the downloads tab of the started app's main screen. Editions are first downloaded through
 * DownloadManager or left half stored. Then the tab fragment replaces the main activity's fragment
 * container, and its recycler view is read and clicked. Helpers poll the main looper with
 * awaitMain for rows and view holders before touching them. Later steps check database rows,
 * stored files, dialogs, toasts and started intents, and one test sends local broadcasts by hand
 * to move a row's progress and pause toggle. server.subscribed is set per test, and the resume
 * test shows a refusal while it is false.
 */
package dk.velrotor.my_downloads

import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.StartedAppTest
import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.R
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.DownloadXml
import com.velrotor.reader.base.network.awaitDownload
import com.velrotor.reader.base.utils.storage.Storage
import dk.velrotor.news_modules.UniverseActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The downloads tab in the started app's main screen. */
class MyDownloadsTabTest : StartedAppTest() {
    /**
     * Lazy, so the activity opens only when a test first uses it, after that test has set
     * server.subscribed.
     */
    private val main by lazy { open(UniverseActivity::class.java) }
    private val appResources get() = app.appResources
    private val db get() = DatabaseHelper.getInstance()
    /**
     * Set by showTab, and tests read the activity and view through it, so showTab must run first.
     */
    private lateinit var tab: MyDownloadsFragment

    /**
     * Catalogs are handled one after another in argument order. For each one it fetches the single
     * provisional item, starts its download and asserts the start was accepted, then blocks until
     * the download ends with status 200.
     */
    private fun download(vararg catalogs: Int) = catalogs.forEach {
        assertTrue(DownloadManager().downloadProvisional(runBlocking { main.kioskRepository.getProvisionalForCatalog("velrotor", it) }.provisionalItems.single(), false, true))
        assertEquals(200, awaitDownload("velrotor", it))
    }

    private fun showTab(): RecyclerView {
        // A new fragment on each call. The only non-null configuration values are the id
        // my_downloads and 1.
        tab = MyDownloadsFragment.newInstance(null, TabbarItemConfiguration("my_downloads", null, null, null, null, null, 1, null, null))
        // commitNow attaches the fragment synchronously, so recyclerView can be returned at once.
        main.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, tab).commitNow()
        return tab.recyclerView
    }

    private fun RecyclerView.holder(position: Int): MyDownloadsViewHolder {
        // A holder exists only once the list has laid out that position, so this waits before the
        // cast.
        awaitMain { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position) as MyDownloadsViewHolder
    }

    /**
     * Titles of the currently attached children, in layout order.
     */
    private fun RecyclerView.shown() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.title_view).text.toString() }

    private fun confirm() {
        // Idling lets the delete-all dialog appear first. It is cast to the appcompat AlertDialog
        // to reach its positive button.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun downloadedEditionsShowNewestFirstWithCoversAndATapOpensOne() {
        server.subscribed = true
        download(1002, 1003)
        val list = showTab()
        awaitMain { list.childCount == 2 }
        // 1003 shows above 1002, whatever the download order, because its date 2024-03-14 is newer
        // than 2024-03-11.
        assertEquals(listOf("Velrotor Daily 2024-03-14", "Velrotor Daily 2024-03-11"), list.shown())
        assertEquals("11.03.2024", list.getChildAt(1).findViewById<TextView>(R.id.date_view).text)
        val cover = list.getChildAt(0).findViewById<ImageView>(R.id.cover_image)
        // The cover counts as loaded once it is a bitmap, or a transition whose second layer is a
        // bitmap.
        awaitMain { cover.drawable.let { it is BitmapDrawable || it is TransitionDrawable && it.getDrawable(1) is BitmapDrawable } }

        // Row 1 is the older edition, so the started intent must carry catalog 1002.
        list.holder(1).card.performClick()
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(1002, (shadowOf(app).nextStartedActivity.getSerializableExtra(OpenCatalogHelper.EXTRA_CATALOG) as Catalog).catalogId)
    }

    @Test
    fun deleteSelectedRemovesThePickedEditionAndDeleteAllTheRest() {
        server.subscribed = true
        download(1002, 1003)
        val list = showTab()
        awaitMain { list.childCount == 2 }
        // A long click on row 0 (1003) selects it, as the overlay shows, so the delete action
        // removes only that edition.
        list.holder(0).card.performLongClick()
        assertEquals(View.VISIBLE, list.holder(0).selectedOverlay.visibility)
        tab.requireActivity().findViewById<View>(R.id.action_delete_selected).performClick()
        awaitMain { list.childCount == 1 }
        assertEquals(listOf("Velrotor Daily 2024-03-11"), list.shown())
        // Deleting clears both the database row and the stored folder of 1003.
        assertNull(db.getCatalog("velrotor", 1003))
        assertFalse(Storage.getInstance().getFile("velrotor/1003").exists())

        val toolbar = tab.requireView().findViewById<MaterialToolbar>(R.id.toolbar_my_downloads)
        // Delete all asks first, and confirm() presses the dialog's positive button.
        toolbar.menu.performIdentifierAction(R.id.action_delete_all, 0)
        confirm()
        awaitMain { list.childCount == 0 }
        // getCatalogs with all filters null must now return an empty list.
        assertEquals(emptyList<Catalog>(), db.getCatalogs(null, null, null))
        assertFalse(Storage.getInstance().getFile("velrotor/1002").exists())
        // With no editions left the help view shows and the delete-all item is hidden.
        assertEquals(View.VISIBLE, tab.requireView().findViewById<View>(R.id.help_view_container).visibility)
        assertFalse(toolbar.menu.findItem(R.id.action_delete_all).isVisible)
    }

    @Test
    fun inSelectionModeTapsPickEditionsInsteadOfOpeningThemAndWithNonePickedNothingIsDeleted() {
        server.subscribed = true
        download(1002)
        val list = showTab()
        awaitMain { list.childCount == 1 }
        // Enters selection mode from the toolbar without picking any row.
        tab.requireView().findViewById<MaterialToolbar>(R.id.toolbar_my_downloads).menu.performIdentifierAction(R.id.action_select, 0)
        // Deleting with nothing picked shows a notice instead of deleting.
        tab.requireActivity().findViewById<View>(R.id.action_delete_selected).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val notice = ShadowDialog.getLatestDialog()
        assertEquals(appResources.getString(R.string.selection_notice_message), notice.findViewById<TextView>(android.R.id.message).text)
        notice.dismiss()

        // In selection mode a tap toggles the card's check. This tap checks it, and the next
        // unchecks it, and neither starts an activity.
        list.holder(0).card.performClick()
        assertTrue(list.holder(0).card.isChecked)
        list.holder(0).card.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).peekNextStartedActivity())
        // The edition is still stored after the taps and the empty delete.
        assertNotNull(db.getCatalog("velrotor", 1002))

        // This third tap starts an activity, so with no card checked the tab no longer treats taps
        // as picks.
        list.holder(0).card.performClick()
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
    }

    /** An edition with its pages still to download and no download under way (stored as a download stopped with the app leaves it). */
    private fun storeUnfinished(catalog: Int) {
        // Only the catalog XML is fetched, with the subscription on, so the edition exists but its
        // pages are not downloaded.
        server.subscribed = true
        DownloadXml(app, "velrotor", catalog, appResources.getFormattedString(R.string.catalog_xml_url, "velrotor", catalog), 0L, false).download()
        // Switched off again, so the first resume in a test is refused until that test turns it
        // back on.
        server.subscribed = false
    }

    @Test
    fun resumingADownloadAsksTheSignInServerFirstAndIsRefusedWithoutASubscription() {
        storeUnfinished(1001)
        val list = showTab()
        awaitMain { list.childCount == 1 }
        // Resuming without a subscription gives a toast and leaves no download info behind.
        list.holder(0).toggleButton.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No subscription for this edition", ShadowToast.getTextOfLatestToast())
        assertNull(DownloadManager().getDownloadInfo("velrotor", 1001))

        // With the subscription on, the same button starts a download that completes with 200 and
        // marks the catalog downloaded.
        server.subscribed = true
        list.holder(0).toggleButton.performClick()
        awaitMain { DownloadManager().getDownloadInfo("velrotor", 1001) != null }
        assertEquals(200, awaitDownload("velrotor", 1001))
        assertTrue(db.getCatalog("velrotor", 1001)!!.isDownloaded)
    }

    @Test
    fun theDownloadBroadcastsMoveAShownEditionsProgressAndItsPauseToggle() {
        storeUnfinished(1006)
        val list = showTab()
        awaitMain { list.childCount == 1 }
        val broadcasts = LocalBroadcastManager.getInstance(app)
        // Each broadcast names customer velrotor and catalog 1006, the shown row, plus the extras
        // the lambda adds.
        fun send(action: String, extras: Intent.() -> Unit) = broadcasts.sendBroadcast(Intent(action).putExtra("customer", "velrotor").putExtra("catalog", 1006).apply(extras))
        send(DownloadManager.ACTION_DOWNLOAD_STATUS) { putExtra("download_running", true).putExtra("download_complete", false) }
        send(DownloadManager.ACTION_PAGE_DOWNLOADED) { putExtra("pages_downloaded", 2).putExtra("pages_total", 3).putExtra("success", true) }
        // LocalBroadcastManager delivers on the main looper, so it is idled before the holder is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val holder = list.holder(0)
        assertEquals(View.VISIBLE, holder.progressContainer.visibility)
        // Progress is pages_downloaded 2 and max is pages_total 3.
        assertEquals(2 to 3, holder.progressIndicator.progress to holder.progressIndicator.max)
        assertEquals(R.drawable.ic_my_downloads_pause, shadowOf(holder.toggleButton.drawable).createdFromResId)

        // A status that is neither running nor complete switches the toggle to the resume icon.
        send(DownloadManager.ACTION_DOWNLOAD_STATUS) { putExtra("download_running", false).putExtra("download_complete", false) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.drawable.ic_my_downloads_resume, shadowOf(list.holder(0).toggleButton.drawable).createdFromResId)
    }
}

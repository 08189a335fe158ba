package com.velrotor.reader.base.modules.managers

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.velrotor.reader.base.R
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.network.awaitDownload
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.mvvm.core.DialogHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkInfo

class OpenCatalogHelperTest : StandInTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var helper: OpenCatalogHelper
    private lateinit var dialogHelper: DialogHelper
    /**
     * Holds every dialog open() has already answered during one test, so no dialog is pressed
     * twice and tests can count and inspect them.
     */
    private val dialogsShown = mutableListOf<AlertDialog>()

    @Before
    fun build() {
        helper = OpenCatalogHelper(appResources, Navigator(app), AppPrefs.getInstance(), contentApi, authenticateManager)
        // The DialogHelper is built on a set-up activity so the helper's dialogs can show.
        dialogHelper = DialogHelper(Robolectric.buildActivity(Activity::class.java).setup().get())
        // Wi-Fi is the default, so no mobile network dialog appears unless a test switches
        // networks.
        onNetwork(ConnectivityManager.TYPE_WIFI)
    }

    private fun onNetwork(type: Int) = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))

    /**
     * Each catalog number used here must give exactly one provisional item, or single() throws.
     */
    private fun item(catalog: Int) = runBlocking { contentApi.getProvisional("velrotor", catalog).provisionalItems.single() }

    private fun download(item: ProvisionalItem) {
        server.subscribed = true
        // The subscription is set first, because unsubscribed downloads are refused, and the call
        // waits for a final status of 200.
        assertTrue(DownloadManager().downloadProvisional(item, false, true))
        assertEquals(200, awaitDownload(item.customer, item.catalog))
    }

    /** Opens [item] off the main thread, as a module's coroutine does, pressing [buttons] in the dialogs that show, in turn. */
    private fun open(item: ProvisionalItem, vararg buttons: Int): Intent? {
        // Runs on an IO thread, so this test thread stays free to idle the main looper, where the
        // dialogs show, and to press their buttons.
        val job = CoroutineScope(Dispatchers.IO).launch { helper.openProvisionalOrDownload(PublicationTrackingSource.Other, item, dialogHelper) }
        val toPress = buttons.toMutableList()
        val until = System.currentTimeMillis() + 10_000
        while (!job.isCompleted && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            // Only a newly shown dialog is answered, and each one takes the next button in order;
            // a dialog beyond the given buttons makes removeAt throw.
            if (dialog != null && dialog.isShowing && dialog !in dialogsShown) {
                dialogsShown += dialog
                dialog.getButton(toPress.removeAt(0)).performClick()
            }
            Thread.sleep(10)
        }
        assertTrue(job.isCompleted)
        // Null when no screen was started.
        return shadowOf(app).nextStartedActivity
    }

    private fun Intent.catalog() = getSerializableExtra(OpenCatalogHelper.EXTRA_CATALOG) as Catalog

    @Test
    fun aDownloadedEditionOpensThroughTheNavigator() {
        val item = item(1005)
        download(item)
        val opened = open(item)!!
        // The downloaded edition opens the spread screen, which receives the catalog, the
        // provisional item and the tracking source's value, and no dialog is asked first.
        assertEquals("com.velrotor.reader.SpreadActivity", opened.component!!.className)
        assertEquals(1005, opened.catalog().catalogId)
        assertEquals(item, opened.getSerializableExtra(OpenCatalogHelper.EXTRA_PROVISIONAL))
        assertEquals("other", opened.getStringExtra(OpenCatalogHelper.PUBLICATION_TRACKING_SOURCE))
        assertTrue(dialogsShown.isEmpty())
    }

    @Test
    fun anEditionNotDownloadedIsRefusedUntilSubscribedAndThenDownloadedAndOpened() {
        val item = item(1004)
        // Unsubscribed, nothing opens and nothing is stored.
        assertNull(open(item))
        assertNull(DatabaseHelper.getInstance().getCatalog("velrotor", 1004))

        server.subscribed = true
        // Subscribed, the same item opens at once while its download runs on and ends with 200.
        assertEquals(1004, open(item)!!.catalog().catalogId)
        assertEquals(200, awaitDownload("velrotor", 1004))
    }

    @Test
    fun onAMobileNetworkTheDownloadFollowsTheSetting() {
        server.subscribed = true
        onNetwork(ConnectivityManager.TYPE_MOBILE)
        val prefs = AppPrefs.getInstance()
        prefs.setAlwaysDownloadOnMobileNetwork(false)
        val item = item(1003)
        // With the setting off on a mobile network, one dialog asks, and the negative button
        // cancels both the download and the opening.
        assertNull(open(item, AlertDialog.BUTTON_NEGATIVE))
        assertNull(DatabaseHelper.getInstance().getCatalog("velrotor", 1003))
        assertEquals(1, dialogsShown.size)

        // The neutral button downloads and opens the edition and also turns the always-download
        // setting on.
        assertEquals(1003, open(item, AlertDialog.BUTTON_NEUTRAL)!!.catalog().catalogId)
        assertTrue(prefs.alwaysDownloadOnMobileNetwork())
        assertEquals(2, dialogsShown.size)

        // with the mobile network dialog turned off in the settings, an edition not downloaded says that downloads are off
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("download_on_mobile_network", false).putBoolean("see_mobile_network_dialog", false).commit()
        // Edition 1004 has not been downloaded here, and with the dialog turned off nothing opens;
        // the only dialog shown is the downloads-disabled notice, closed with its positive button.
        assertNull(open(item(1004), AlertDialog.BUTTON_POSITIVE))
        assertEquals(app.getString(R.string.mobile_network_download_disabled_title), shadowOf(dialogsShown.last()).title)
    }

    @Test
    fun aNewerSpreadVersionOffersTheUpdate() {
        val item = item(1002)
        download(item)
        // A copy whose spreadVersion is one higher than the stored download's counts as an update.
        val newer = item.copy(spreadVersion = item.spreadVersion + 1)
        // Declining the update opens the stored edition as it is.
        assertEquals(1002, open(newer, AlertDialog.BUTTON_NEGATIVE)!!.catalog().catalogId)

        // Accepting starts a fresh download instead of opening, the new badge stays off, and the
        // download ends with 200.
        assertNull(open(newer, AlertDialog.BUTTON_POSITIVE))
        assertFalse(newer.showNewBadge)
        assertEquals(200, awaitDownload("velrotor", 1002))
        // One update dialog is shown per open call.
        assertEquals(2, dialogsShown.size)
    }
}

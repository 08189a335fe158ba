/*
 * Drives the settings list fragment in a Robolectric activity and checks that each preference both
 * stores its value and sets off its side effect: tracking is switched off, the download job is
 * scheduled or cancelled, the push registration is cleared, files move to another storage
 * location, or older editions are deleted. The @Before step gives the application the test's
 * resources and authentication manager and reports a connected Wi-Fi network, so every test starts
 * online. Each test then calls open() to attach a fresh fragment. It reads the results back from
 * the default shared preferences, the preference singletons and the platform services. Background
 * work is awaited with awaitMain on a condition.
 */
package deeplinklist

import android.app.ProgressDialog
import android.app.job.JobScheduler
import android.content.ContextWrapper
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceManager
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.modules.KioskHostApplication
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.fragments.dialogs.OpenSourceLicensesDialog
import com.velrotor.reader.receivers.CloudMessagingUtilities
import com.velrotor.reader.ui.WebActivity
import dk.velrotor.news_modules.ui.HiltHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File

/** The settings tab as the tab bar opens it, in the app's theme, on Wi-Fi. */
@Config(application = KioskHostApplication::class)
class SettingsScreenTest : StandInTest() {
    /**
     * A getter rather than a stored value, so each access reads the application Robolectric
     * created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as KioskHostApplication
    /**
     * The default shared preferences of that application; the tests read stored settings back from
     * here after each click.
     */
    private val defaults get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun joinApp() {
        // Set before any fragment is opened, so the screen finds the test's resources and
        // authentication manager on the application.
        app.appResources = appResources
        app.authenticateManager = authenticateManager
        // Reports an active, connected and available Wi-Fi network (type TYPE_WIFI, subtype 0).
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    /**
     * Sets the theme on the activity before setup() creates it, then adds the fragment with
     * commitNow, so the preference screen exists by the time this returns; parameters go unchanged
     * to newInstance.
     */
    private fun open(parameters: Map<String, String> = emptyMap()): DeeplinkListFragment {
        val activity = Robolectric.buildActivity(HiltHostActivity::class.java).apply { get().setTheme(R.style.NewsProdAppTheme) }.setup().get()
        return DeeplinkListFragment.newInstance(parameters).also {
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
        }
    }

    /**
     * The !! makes a missing checkbox fail right at the lookup, with a NullPointerException,
     * rather than at a later assertion.
     */
    private fun DeeplinkListFragment.checkBox(key: String) = findPreference<CheckBoxPreference>(key)!!

    @Test
    fun theScreenListsTheGroupsAndEachToggleStoresItsSettingAndActsOnIt() {
        // An empty tracker subclass is added by reflection to the private trackers list, so the
        // test can watch whether switching tracking off disables it and empties the list.
        val tracker = object : AbstractTracker() {}
        @Suppress("UNCHECKED_CAST")
        (TrackingUtilities::class.java.getDeclaredField("trackers").apply { isAccessible = true }.get(TrackingUtilities) as MutableList<AbstractTracker>) += tracker
        // Tracking starts enabled, so the first click below turns it off.
        AppPrefs.getInstance().setTrackingEnabled(true)
        val settings = open()

        val screen = settings.preferenceScreen
        // The six top-level categories must appear in exactly this order.
        assertEquals(listOf("App", "Tracking", "Notifications", "Network", "Automatic download", "Storage"),
            (0 until screen.preferenceCount).map { screen.getPreference(it).title })
        // not signed in: no sign-out row
        assertEquals(listOf("Subscriptions", "Open source licences", "Privacy policy", "Version"),
            (screen.getPreference(0) as PreferenceCategory).let { app -> (0 until app.preferenceCount).map { app.getPreference(it).title } })

        // Unchecking tracking must update AppPrefs, disable the registered tracker and remove
        // every tracker.
        settings.checkBox("com.velrotor.reader.google_analytics_enabled").performClick()
        assertFalse(AppPrefs.getInstance().isTrackingEnabled())
        assertFalse(tracker.isTrackingEnabled)
        assertTrue(TrackingUtilities.getTrackers().isEmpty())

        val jobs = app.getSystemService(JobScheduler::class.java)
        // The first click stores true and leaves exactly one pending job, for DownloadJobService.
        // The second click stores false and leaves no pending jobs.
        settings.checkBox("com.velrotor.reader.use_auto_download").performClick()
        assertTrue(defaults.getBoolean("com.velrotor.reader.use_auto_download", false))
        assertEquals(listOf("com.velrotor.reader.base.network.DownloadJobService"), jobs.allPendingJobs.map { it.service.className })
        settings.checkBox("com.velrotor.reader.use_auto_download").performClick()
        assertFalse(defaults.getBoolean("com.velrotor.reader.use_auto_download", true))
        assertTrue(jobs.allPendingJobs.isEmpty())

        // The mobile-network download box starts checked and matches AppPrefs. Unchecking it
        // clears both. The separate see_mobile_network_dialog box stays checked, and mobile
        // downloads stay allowed.
        val mobile = settings.checkBox("download_on_mobile_network")
        assertTrue(mobile.isChecked && AppPrefs.getInstance().alwaysDownloadOnMobileNetwork())
        mobile.performClick()
        assertFalse(mobile.isChecked || AppPrefs.getInstance().alwaysDownloadOnMobileNetwork())
        assertTrue(settings.checkBox("see_mobile_network_dialog").isChecked && AppPrefs.getInstance().isMobileNetworkDownloadAllowed())

        // A stored registration id lets the test check that turning push messages off stores false
        // and clears the id to an empty string.
        ReaderPreferenceUtilities.setPreferencesString("com.velrotor.reader.push_registration_id", "device-token")
        settings.checkBox("com.velrotor.reader.google_cloud_messaging_enabled").performClick()
        assertFalse(defaults.getBoolean("com.velrotor.reader.google_push_messaging", true))
        assertEquals("", CloudMessagingUtilities.getRegistrationId())
    }

    @Test
    fun theAppGroupSignsOutAndOpensTheSubscriptionsLicencesAndPrivacyPolicy() {
        // With a user name stored, the App group includes the sign_out row, so the lookup at the
        // end of this test checks that the row is removed.
        UserPreferences.getInstance().username = "reader"
        val settings = open()
        // The subscriptions row must start an intent aimed at the store app's package, with the
        // subscriptions page as its data.
        settings.findPreference<Preference>("google_subscription_center")!!.performClick()
        shadowOf(app).nextStartedActivity.let {
            assertEquals("com.android.vending", it.`package`)
            assertEquals("https://play.google.com/store/account/subscriptions", it.dataString)
        }
        // The privacy policy opens in WebActivity, with its address passed in EXTRA_URL.
        settings.findPreference<Preference>("privacy_policy")!!.performClick()
        shadowOf(app).nextStartedActivity.let {
            assertEquals(WebActivity::class.java.name, it.component!!.className)
            assertEquals("https://content.velrotor.example/web/privacy.html", it.getStringExtra(WebActivity.EXTRA_URL))
        }
        settings.findPreference<Preference>("open_source_licenses")!!.performClick()
        // The licences dialog is added by a child fragment transaction, so pending transactions
        // are run before the test looks it up by tag.
        settings.childFragmentManager.executePendingTransactions()
        assertNotNull(settings.childFragmentManager.findFragmentByTag("dialog_licenses") as OpenSourceLicensesDialog)

        // Sign-out first asks for confirmation. Clicking the latest dialog's positive button and
        // idling the main looper finishes it: the user is signed out and the row leaves the list.
        settings.findPreference<Preference>("sign_out")!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(UserPreferences.getInstance().isSignedIn())
        assertNull(settings.findPreference<Preference>("sign_out"))
    }

    @Test
    fun autoDownloadNeedsMobileDownloadsAndMobileDownloadsStayWhileAutoDownloadIsOn() {
        // With mobile downloads stored as off, switching auto download on is refused: the box
        // stays unchecked, false is stored, no job is pending, and a dialog is shown, which is
        // dismissed before the next step.
        defaults.edit().putBoolean("download_on_mobile_network", false).apply()
        val settings = open()
        settings.checkBox("com.velrotor.reader.use_auto_download").performClick()
        assertFalse(settings.checkBox("com.velrotor.reader.use_auto_download").isChecked)
        assertFalse(defaults.getBoolean("com.velrotor.reader.use_auto_download", true))
        assertTrue(app.getSystemService(JobScheduler::class.java).allPendingJobs.isEmpty())
        ShadowDialog.getLatestDialog().dismiss()

        // Mobile downloads are turned back on and auto download is switched on. Trying to turn
        // mobile downloads off is then refused: the box and the setting stay on, and a dialog
        // shows again.
        settings.checkBox("download_on_mobile_network").performClick()
        settings.checkBox("com.velrotor.reader.use_auto_download").performClick()
        settings.checkBox("download_on_mobile_network").performClick()
        assertTrue(settings.checkBox("download_on_mobile_network").isChecked)
        assertTrue(AppPrefs.getInstance().alwaysDownloadOnMobileNetwork())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun movingTheStorageMovesTheDownloadedFilesAndShowsTheProgress() {
        // The primary external storage is mounted, and a directory under the cache dir is also
        // marked mounted so that it serves as the SD card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // a device with an SD card
        val sdCard = File(app.cacheDir, "sdcard/files").apply { mkdirs() }
        ShadowEnvironment.setExternalStorageState(sdCard, Environment.MEDIA_MOUNTED)
        // The wrapper's getExternalFilesDirs returns the primary directory first and the SD
        // directory second, so storage sees two volumes.
        ContextHolder(object : ContextWrapper(app) {
            override fun getExternalFilesDirs(type: String?) = arrayOf(app.getExternalFilesDir(type), sdCard)
        }, appResources)
        // The storage at the current location receives three files in two editions before the
        // screen opens.
        val device = Storage.getInstance()
        listOf("velrotor/1006/catalog.xml", "velrotor/1006/pages/1.png", "velrotor/1005/pages/1.png").forEach { device.saveFile("x".byteInputStream(), it) }
        val settings = open()
        val location = settings.findPreference<ListPreference>("storage_location")!!
        // Both locations are offered, SD card first, and the current value is EXTERNAL.
        assertEquals(listOf("SD_CARD", "EXTERNAL"), location.entryValues.map { it.toString() })
        assertEquals("EXTERNAL", location.value)

        // callChangeListener runs the listener as a user's choice would, without setting the
        // value. It returns true, so the change is accepted. The wait then ends once the value
        // reads SD_CARD and the progress dialog has closed.
        assertTrue(location.callChangeListener("SD_CARD"))
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        awaitMain { location.value == "SD_CARD" && !progress.isShowing }
        assertEquals("SD_CARD", ReaderPreferenceUtilities.getString("storage_location", null))
        // Max and progress are both 3: one step for each of the three saved files.
        assertEquals(3, progress.max)
        assertEquals(3, progress.progress)
        // The storage is fetched again after the move. Its root is now the SD directory, both page
        // files exist there, and the catalog file is gone from the old location.
        val moved = Storage.getInstance()
        assertEquals(sdCard, moved.getFile(null))
        assertTrue(moved.fileExists("velrotor/1006/pages/1.png") && moved.fileExists("velrotor/1005/pages/1.png"))
        assertFalse(device.fileExists("velrotor/1006/catalog.xml"))
    }

    @Test
    fun choosingHowManyEditionsToKeepDeletesTheOlderUnkeptOnesAndNeverUnkeepsThem() {
        // Three editions that are not kept (ids 1 to 3, published on consecutive days), plus an
        // older edition 0 that is marked as kept.
        val db = DatabaseHelper.getInstance()
        (1..3).forEach { db.saveCatalog(Catalog("dz", it, "f", "Daily", "2024-05-0$it"), emptyList(), emptyList()) }
        db.saveCatalog(Catalog("dz", 0, "f", "Daily", "2024-04-30", isKept = true), emptyList(), emptyList())
        val autoDelete = open().findPreference<ListPreference>("auto_delete")!!

        // Keeping one edition deletes the two oldest unkept ones (1 and 2). That leaves 3, plus
        // the kept edition 0 even though it is the oldest, so newest first the ids are [3, 0].
        assertTrue(autoDelete.callChangeListener("1"))
        awaitMain { db.getCatalogs("dz", null, null).size == 2 }
        assertEquals(listOf(3, 0), db.getCatalogs("dz", "published DESC", null).map { it.catalogId })
        assertEquals("1", defaults.getString("auto_delete", null))

        // Choosing never: the wait ends once edition 0 no longer reads as kept. Both remaining
        // editions stay in the database.
        assertTrue(autoDelete.callChangeListener("never"))
        awaitMain { !db.getCatalog("dz", 0)!!.isKept }
        assertFalse(db.getCatalog("dz", 0)!!.isKept)
        assertEquals(2, db.getCatalogs("dz", null, null).size)
    }
}

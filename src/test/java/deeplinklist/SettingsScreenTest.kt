package deeplinklist

import android.app.job.JobScheduler
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceManager
import com.velrotor.reader.R
import com.velrotor.reader.base.modules.KioskHostApplication
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.tracking.TrackingUtilities
import dk.velrotor.news_modules.ui.HiltHostActivity
import dk.velrotor.news_modules.ui.VersionPreferenceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/** The settings tab as the tab bar opens it, in the app's theme, on Wi-Fi. */
@Config(application = KioskHostApplication::class)
class SettingsScreenTest : StandInTest() {
    private val app get() = RuntimeEnvironment.getApplication() as KioskHostApplication
    private val defaults get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun joinApp() {
        app.appResources = appResources
        app.authenticateManager = authenticateManager
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    private fun open(parameters: Map<String, String> = emptyMap()): DeeplinkListFragment {
        val activity = Robolectric.buildActivity(HiltHostActivity::class.java).apply { get().setTheme(R.style.NewsProdAppTheme) }.setup().get()
        return DeeplinkListFragment.newInstance(parameters).also {
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
        }
    }

    private fun DeeplinkListFragment.checkBox(key: String) = findPreference<CheckBoxPreference>(key)!!

    @Test
    fun theScreenListsTheGroupsAndEachToggleStoresItsSettingAndActsOnIt() {
        val tracker = object : AbstractTracker() {}
        @Suppress("UNCHECKED_CAST")
        (TrackingUtilities::class.java.getDeclaredField("trackers").apply { isAccessible = true }.get(TrackingUtilities) as MutableList<AbstractTracker>) += tracker
        AppPrefs.getInstance().setTrackingEnabled(true)
        val settings = open()

        val screen = settings.preferenceScreen
        assertEquals(listOf("App", "Tracking", "Notifications", "Network", "Automatic download", "Storage"),
            (0 until screen.preferenceCount).map { screen.getPreference(it).title })
        // not signed in: no sign-out row
        assertEquals(listOf("Subscriptions", "Open source licences", "Privacy policy", "Version"),
            (screen.getPreference(0) as PreferenceCategory).let { app -> (0 until app.preferenceCount).map { app.getPreference(it).title } })

        settings.checkBox("com.velrotor.reader.google_analytics_enabled").performClick()
        assertFalse(AppPrefs.getInstance().isTrackingEnabled())
        assertFalse(tracker.isTrackingEnabled)
        assertTrue(TrackingUtilities.getTrackers().isEmpty())

        val jobs = app.getSystemService(JobScheduler::class.java)
        settings.checkBox("com.velrotor.reader.use_auto_download").performClick()
        assertTrue(defaults.getBoolean("com.velrotor.reader.use_auto_download", false))
        assertEquals(listOf("com.velrotor.reader.base.network.DownloadJobService"), jobs.allPendingJobs.map { it.service.className })
        settings.checkBox("com.velrotor.reader.use_auto_download").performClick()
        assertFalse(defaults.getBoolean("com.velrotor.reader.use_auto_download", true))
        assertTrue(jobs.allPendingJobs.isEmpty())

        val mobile = settings.checkBox("download_on_mobile_network")
        assertTrue(mobile.isChecked && AppPrefs.getInstance().alwaysDownloadOnMobileNetwork())
        mobile.performClick()
        assertFalse(mobile.isChecked || AppPrefs.getInstance().alwaysDownloadOnMobileNetwork())
        assertTrue(settings.checkBox("see_mobile_network_dialog").isChecked && AppPrefs.getInstance().isMobileNetworkDownloadAllowed())

        settings.checkBox("com.velrotor.reader.google_cloud_messaging_enabled").performClick()
        assertFalse(defaults.getBoolean("com.velrotor.reader.google_push_messaging", true))
    }

    @Test
    fun autoDownloadNeedsMobileDownloadsAndMobileDownloadsStayWhileAutoDownloadIsOn() {
        defaults.edit().putBoolean("download_on_mobile_network", false).apply()
        val settings = open()
        settings.checkBox("com.velrotor.reader.use_auto_download").performClick()
        assertFalse(settings.checkBox("com.velrotor.reader.use_auto_download").isChecked)
        assertFalse(defaults.getBoolean("com.velrotor.reader.use_auto_download", true))
        assertTrue(app.getSystemService(JobScheduler::class.java).allPendingJobs.isEmpty())
        ShadowDialog.getLatestDialog().dismiss()

        settings.checkBox("download_on_mobile_network").performClick()
        settings.checkBox("com.velrotor.reader.use_auto_download").performClick()
        settings.checkBox("download_on_mobile_network").performClick()
        assertTrue(settings.checkBox("download_on_mobile_network").isChecked)
        assertTrue(AppPrefs.getInstance().alwaysDownloadOnMobileNetwork())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theKonamiParameterOpensTheVersionPage() {
        val settings = open(mapOf("show_konami_menu" to "true"))
        awaitMain { settings.parentFragmentManager.fragments.any { it is VersionPreferenceFragment } }
        assertTrue(settings.parentFragmentManager.fragments.any { it is VersionPreferenceFragment })
        assertNull(open().parentFragmentManager.fragments.firstOrNull { it is VersionPreferenceFragment })
    }
}

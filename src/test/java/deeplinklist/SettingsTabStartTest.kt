/*
 * Starts the whole app from its launcher intent and checks the settings tab in the running main
 * screen. It covers the tab's preference groups, the version page that a tab parameter reveals,
 * the debug screen, the support mail, the update notice and the mailed logs. The first test walks
 * splash, onboarding and main screen, building each activity from the intent the previous one
 * started. The other tests use versionPage, which opens the main screen directly and idles the
 * looper until the version fragment exists. Assertions read the intents the app starts, the
 * version page's views and the app's JSON config.
 */
package deeplinklist

import android.content.Intent
import android.net.Uri
import android.os.Process
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.preference.ListPreference
import com.velrotor.reader.DebugSettingsActivity
import com.velrotor.reader.R
import com.velrotor.reader.SplashScreenActivity
import at.apa.pdfwlclient.StartedAppTest
import com.velrotor.reader.base.network.allFragments
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.onboarding.local.OnboardingActivity
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ui.VersionPreferenceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The settings tab in the app started from its manifest, with its object graph. */
class SettingsTabStartTest : StartedAppTest() {
    @Test
    fun theSettingsTabShowsItsGroupsItsKonamiParameterTheVersionPageAndTheDebugTabSwitchesTheSignInProvider() {
        // The launcher intent starts the splash screen, and its next intent starts onboarding.
        // Tapping the R1 view there starts the main screen, which is built from that intent.
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        onboarding.findViewById<TextView>(R.id.R1).performClick()
        val main = Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(onboarding).nextStartedActivity).setup().get()

        // The show_konami_menu parameter adds the version page. Twenty idle passes let the tab's
        // fragments and nested fragments settle before allFragments collects them.
        main.openTab("settings", mapOf("show_konami_menu" to "true"))
        repeat(20) { ShadowLooper.idleMainLooper() }
        val shown = allFragments(main.supportFragmentManager.fragments)
        val settings = shown.filterIsInstance<DeeplinkListFragment>().single()
        // Six top-level groups, the same count the settings screen test lists.
        assertEquals(6, settings.preferenceScreen.preferenceCount)
        assertTrue(shown.filterIsInstance<VersionPreferenceFragment>().single().isResumed)

        // The debug tab starts DebugSettingsActivity. Setting its auth_provider list preference
        // must be read back through DebugPrefsUtil.
        main.openTab("debug", emptyMap())
        val debug = Robolectric.buildActivity(DebugSettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val provider = debug.supportFragmentManager.fragments.filterIsInstance<DebugSettingsActivity.DebugPreferencesFragment>().single()
            .findPreference<ListPreference>("auth_provider")!!
        provider.value = "STANDARD"
        assertEquals("STANDARD", DebugPrefsUtil.getAuthProvider())
    }

    /** The main screen (opened with [intent]) and its version page, opened by the settings tab's parameter. */
    private fun versionPage(intent: Intent? = null): Pair<UniverseActivity, View> {
        val main = open(UniverseActivity::class.java, intent)
        main.openTab("settings", mapOf("show_konami_menu" to "true"))
        repeat(20) { ShadowLooper.idleMainLooper() }
        // requireView fails at once if the version fragment has no view yet.
        return main to allFragments(main.supportFragmentManager.fragments).filterIsInstance<VersionPreferenceFragment>().single().requireView()
    }

    @Test
    fun theManifestsVersionShowsOnTheVersionPageAndInTheSupportMailAndOnlyANewerConfiguredVersionIsOffered() {
        val (main, version) = versionPage()
        // The package id, the version line and the device id, in that order, as the page shows
        // them.
        assertEquals(listOf("com.velrotor.reader", "Version 1.0 (1) cs_3.23.01.6_DST_ANM_OWA", UserPreferences.getInstance().getDeviceId()),
            listOf(R.id.app_id, R.id.version, R.id.device_id).map { version.findViewById<TextView>(it).text.toString() })

        main.openTab("support_email", emptyMap())
        // The support_email tab starts an intent that carries the mail in EXTRA_INTENT. Its body
        // holds the version name and code, as in "1.0 1".
        val mail = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("App version: 1.0 1"))

        // The live JSON config is changed in place and the key is removed in finally, so later
        // tests never see it. Code 1 equals the app's own version code, so no toast appears; 2 is
        // newer and shows update_available.
        val config = AppConfig.getInstance().getJsonConfig()
        try {
            config.put("latest_version_code", 1)
            open(UniverseActivity::class.java)
            assertNull(ShadowToast.getTextOfLatestToast())
            config.put("latest_version_code", 2)
            open(UniverseActivity::class.java)
            assertEquals(app.getString(R.string.update_available), ShadowToast.getTextOfLatestToast())
        } finally {
            config.remove("latest_version_code")
        }
    }

    @Test
    fun openedForTheDebugInfoTheVersionPageListsTheAppsSetupWithItsFirebaseProject() {
        // The debug_show_info extra switches the page: internal_app_info becomes gone and content
        // becomes visible.
        val version = versionPage(Intent(app, UniverseActivity::class.java).putExtra("com.velrotor.reader.debug_show_info", true)).second
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.internal_app_info, R.id.content).map { version.findViewById<View>(it).visibility })
        // The HTML loaded into the WebView must contain each snippet. Each assertion uses its
        // snippet as the message, so a failure names the one that is missing.
        val html = shadowOf(version.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL.data
        listOf("Velrotor Reader", "<b>Features:</b><br/>Archive<br/>Archive search<br/>Auto delete<br/>Automatic download<br/>Bookmarks<br/>",
            "<b>FirebaseProject ID:</b><br/>velrotor-reader", "Region Picker", "app_config.json", "${server.baseUrl}auth/authenticate?customer=&catalog=")
            .forEach { assertTrue(it, it in html) }
    }

    @Test
    fun threeTapsOnTheVersionPageMailTheLogOfThisStartAndAfterASecondStartTheOneBefore() {
        // Three down/up tap pairs on the overlay, with a second of looper time after each. The
        // mail's attached streams are then read into a map from file name to text.
        fun mailedLogs(): Map<String, String> {
            val overlay = versionPage().second.findViewById<View>(R.id.internal_overlay)
            repeat(3) {
                listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { overlay.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, 1f, 1f, 0)) }
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            }
            val mail = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            return mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.associate { it.lastPathSegment!! to app.contentResolver.openInputStream(it)!!.reader().readText() }
        }
        val firstMail = mailedLogs()
        assertEquals(setOf("current.log"), firstMail.keys)
        val first = firstMail.getValue("current.log")
        assertTrue(first, "D/UniverseActivity: settings" in first)
        // A new process id makes the next start count as a new run of the app.
        ShadowProcess.setPid(Process.myPid() + 1) // the app's process starts again
        val second = mailedLogs()
        // After that start, the previous log begins with the first mail's log. The current log has
        // the new start's entry and none of the first log's text.
        assertTrue(second.getValue("previous.log").startsWith(first))
        assertTrue("D/UniverseActivity: settings" in second.getValue("current.log") && first !in second.getValue("current.log"))
    }
}

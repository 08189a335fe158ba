package deeplinklist

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import com.velrotor.reader.DebugSettingsActivity
import com.velrotor.reader.R
import com.velrotor.reader.SplashScreenActivity
import at.apa.pdfwlclient.StartedAppTest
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
import org.robolectric.shadows.ShadowToast

/** The settings tab in the app started from its manifest, with its object graph. */
class SettingsTabStartTest : StartedAppTest() {
    private fun all(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { all(it.childFragmentManager.fragments) }

    @Test
    fun theSettingsTabShowsItsGroupsItsKonamiParameterTheVersionPageAndTheDebugTabSwitchesTheSignInProvider() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        onboarding.findViewById<TextView>(R.id.R1).performClick()
        val main = Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(onboarding).nextStartedActivity).setup().get()

        main.openTab("settings", mapOf("show_konami_menu" to "true"))
        repeat(20) { ShadowLooper.idleMainLooper() }
        val shown = all(main.supportFragmentManager.fragments)
        val settings = shown.filterIsInstance<DeeplinkListFragment>().single()
        assertEquals(6, settings.preferenceScreen.preferenceCount)
        assertTrue(shown.filterIsInstance<VersionPreferenceFragment>().single().isResumed)

        main.openTab("debug", emptyMap())
        val debug = Robolectric.buildActivity(DebugSettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val provider = debug.supportFragmentManager.fragments.filterIsInstance<DebugSettingsActivity.DebugPreferencesFragment>().single()
            .findPreference<ListPreference>("auth_provider")!!
        provider.value = "STANDARD"
        assertEquals("STANDARD", DebugPrefsUtil.getAuthProvider())
    }

    @Test
    fun theManifestsVersionShowsOnTheVersionPageAndInTheSupportMailAndOnlyANewerConfiguredVersionIsOffered() {
        val main = open(UniverseActivity::class.java)
        main.openTab("settings", mapOf("show_konami_menu" to "true"))
        repeat(20) { ShadowLooper.idleMainLooper() }
        val version = all(main.supportFragmentManager.fragments).filterIsInstance<VersionPreferenceFragment>().single().requireView()
        assertEquals(listOf("com.velrotor.reader", "Version 1.0 (1) cs_3.23.01.6_DST_ANM_OWA", UserPreferences.getInstance().getDeviceId()),
            listOf(R.id.app_id, R.id.version, R.id.device_id).map { version.findViewById<TextView>(it).text.toString() })

        main.openTab("support_email", emptyMap())
        val mail = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("App version: 1.0 1"))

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
}

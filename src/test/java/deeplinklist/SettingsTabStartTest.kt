package deeplinklist

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import com.velrotor.reader.DebugSettingsActivity
import com.velrotor.reader.R
import com.velrotor.reader.SplashScreenActivity
import at.apa.pdfwlclient.StartedAppTest
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.onboarding.local.OnboardingActivity
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ui.VersionPreferenceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The settings tab in the app started from its manifest, with its object graph. */
class SettingsTabStartTest : StartedAppTest() {
    @Test
    fun theSettingsTabShowsItsGroupsItsKonamiParameterTheVersionPageAndTheDebugTabSwitchesTheSignInProvider() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        onboarding.findViewById<TextView>(R.id.R1).performClick()
        val main = Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(onboarding).nextStartedActivity).setup().get()

        main.openTab("settings", mapOf("show_konami_menu" to "true"))
        repeat(20) { ShadowLooper.idleMainLooper() }
        fun all(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { all(it.childFragmentManager.fragments) }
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
}

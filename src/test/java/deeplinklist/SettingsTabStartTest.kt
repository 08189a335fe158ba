package deeplinklist

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import com.velrotor.reader.DebugSettingsActivity
import com.velrotor.reader.R
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.onboarding.local.OnboardingActivity
import com.velrotor.stubs.content.ContentServer
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ui.VersionPreferenceFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The settings tab in the app started from its manifest, with its object graph. */
@RunWith(RobolectricTestRunner::class)
class SettingsTabStartTest {
    companion object {
        private lateinit var server: ContentServer

        @BeforeClass @JvmStatic
        fun startStandIn() {
            server = ContentServer().start()
            System.setProperty("velrotor.base_url", server.baseUrl)
        }

        @AfterClass @JvmStatic
        fun stopStandIn() {
            server.stop()
            System.clearProperty("velrotor.base_url")
        }
    }

    @Test
    fun theSettingsTabShowsItsGroupsItsKonamiParameterTheVersionPageAndTheDebugTabSwitchesTheSignInProvider() {
        val app = RuntimeEnvironment.getApplication()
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

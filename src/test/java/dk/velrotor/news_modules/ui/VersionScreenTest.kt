/*
 * HiltHostActivity answers Hilt's fragment-component lookup by hand. Its builder returns itself,
 * and its built component injects nothing into VersionPreferenceFragment. VersionScreenTest adds
 * the debug preferences fragment to a plain themed activity and switches the auth_provider list.
 * It then checks that DebugPrefsUtil reports the new value and that authenticateManager, after
 * pointAtStandIn, names STANDARD as its provider.
 */
package dk.velrotor.news_modules.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.ListPreference
import com.velrotor.reader.DebugSettingsActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticationProvider
import com.velrotor.reader.base.modules.KioskHostApplication
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.utils.DebugPrefsUtil
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManagerHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** An @AndroidEntryPoint activity's part that its Hilt fragments reach: the fragment component, injecting what the object graph injects (nothing, for the version page). */
class HiltHostActivity : FragmentActivity(), GeneratedComponentManagerHolder {
    /**
     * The activity is its own component manager, so generatedComponent below is what its fragments
     * reach.
     */
    override fun componentManager() = this
    /**
     * The returned object implements the fragment builder entry point that
     * FragmentComponentManager asks for.
     */
    override fun generatedComponent(): Any = object : GeneratedComponent, FragmentComponentManager.FragmentComponentBuilderEntryPoint {
        override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
            // Ignores the fragment and returns the same builder.
            override fun fragment(fragment: Fragment) = this
            override fun build(): FragmentComponent = object : FragmentComponent, VersionPreferenceFragmentInjector {
                // Injection does nothing.
                override fun injectVersionPreferenceFragment(versionPreferenceFragment: VersionPreferenceFragment) = Unit
            }
        }
    }
}

/**
 * Runs under KioskHostApplication.
 */
@Config(application = KioskHostApplication::class)
class VersionScreenTest : StandInTest() {
    @Test
    fun theDebugScreenSwitchesTheSignInProvider() {
        // The theme is set on the activity before setup creates it, so the preference views
        // inflate with it.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).apply { get().setTheme(R.style.NewsProdAppTheme) }.setup().get()
        val debug = DebugSettingsActivity.DebugPreferencesFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, debug).commitNow()
        val provider = debug.findPreference<ListPreference>("auth_provider")!!
        // With nothing stored, the list starts on DEFAULT.
        assertEquals("DEFAULT", provider.value)
        assertEquals(listOf("DEFAULT", "VELROTOR", "STANDARD"), provider.entryValues.map { it.toString() })
        // Setting the value stores it in preferences, where DebugPrefsUtil reads it.
        provider.value = "STANDARD"
        assertEquals("STANDARD", DebugPrefsUtil.getAuthProvider())
        // the sign-in check as the object graph builds it at the next start
        pointAtStandIn()
        assertEquals(AuthenticationProvider.ProviderName.STANDARD, authenticateManager.providerName.value)
    }
}

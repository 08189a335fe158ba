/*
 * Checks the preference classes on Robolectric's application. Delegated properties written through
 * one singleton are read back, and they land in their SharedPreferences file. UserPreferences
 * derives the user id and sync flag from its stored credentials, and clear() signs the user out.
 * The test also covers AppPrefs' mobile-download setting.
 */
package com.velrotor.reader.base.preferences

import com.velrotor.reader.base.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {

    /**
     * Registers the application with ContextHolder before any preference singleton is used.
     */
    private val context = RuntimeEnvironment.getApplication().also { ContextHolder(it) }

    @Test
    fun delegatedValuesRoundTripThroughTheirFile() {
        ConsentPreferences.getInstance().consentDateShown = "03/05/2024"
        AppPrefs.getInstance().onboardingVersionCode = 42
        assertEquals("03/05/2024", ConsentPreferences.getInstance().consentDateShown)
        assertEquals(42, AppPrefs.getInstance().onboardingVersionCode)
        // Reads the raw file to show that the delegate writes under the key consent_date_shown.
        assertEquals("03/05/2024", context.getSharedPreferences("consent_preferences", 0).getString("consent_date_shown", null))
    }

    @Test
    fun userIdFallsBackToSubscriptionNumberAndClearSignsOut() {
        val user = UserPreferences.getInstance()
        user.subscriptionNumber = "S-1"
        assertEquals("S-1", user.getUserId())
        // A subscription number alone does not enable sync, while a user name with a password
        // does.
        assertFalse(user.isSyncEnabled())
        user.username = "anna"
        user.password = "secret"
        assertEquals("anna", user.getUserId())
        assertTrue(user.isSyncEnabled())
        user.clear()
        assertFalse(user.isSignedIn())
    }

    @Test
    fun alwaysDownloadingOnMobileStopsTheConfirmationDialog() {
        val prefs = AppPrefs.getInstance()
        assertTrue(prefs.alwaysDownloadOnMobileNetwork())
        prefs.setAlwaysDownloadOnMobileNetwork(false)
        assertFalse(prefs.alwaysDownloadOnMobileNetwork())
        // Turning the always-download setting off still leaves mobile downloads allowed.
        assertTrue(prefs.isMobileNetworkDownloadAllowed())
    }
}

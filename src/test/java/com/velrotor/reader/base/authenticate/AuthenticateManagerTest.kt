package com.velrotor.reader.base.authenticate

import android.app.Activity
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.preferences.UserPreferences
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import com.velrotor.reader.login.StandardAuthenticationProvider
import org.junit.Test
import org.robolectric.Robolectric

class AuthenticateManagerTest : StandInTest() {

    @Test
    fun editionsAndValidatedContentAreRefusedUntilTheUserIsSubscribed() = runBlocking {
        // The inner runBlocking is needed because assertThrows takes a plain lambda, not a
        // suspending one.
        val refused = assertThrows(AuthenticationException::class.java) { runBlocking { authenticateManager.authenticate("velrotor", 1006) } }
        assertEquals("No subscription for this edition", refused.message)
        assertThrows(AuthenticationException::class.java) { runBlocking { authenticateManager.validate(ValidationSource.LiveNews.value) } }

        server.subscribed = true
        authenticateManager.authenticate("velrotor", 1006)
        authenticateManager.validate(ValidationSource.LiveNews.value)
    }

    @Test
    fun theStandardProviderSendsTheStoredCredentialsAndANewLoginForgetsThem() {
        UserPreferences.getInstance().apply { username = "anna"; password = "p&w" }
        // The stored credentials come back as query parameters, each prefixed with &, the & in the
        // password percent-encoded, and the voucher appended last.
        assertEquals("&username=anna&password=p%26w&voucher=V1", StandardAuthenticationProvider().addAuthParams("V1"))
        authenticateManager.authenticate(Robolectric.buildActivity(Activity::class.java).get())
        // After the new login, with no voucher, no parameters are added at all.
        assertEquals("", StandardAuthenticationProvider().addAuthParams(null))
    }
}

/*
 * Drives the OpenID sign-in end to end under Robolectric, with the test code acting as both the
 * user and the browser. A browser package is registered so AppAuth has somewhere to send the
 * authorization. signIn then fetches the authorization URL itself without following redirects and
 * turns the Location header into the redirect intent AppAuth receives, in the order AppAuth's
 * activities expect. The tests then check four things: the login tab's status text, edition
 * authentication before and after the server's subscribed flag is set, a refused code leaving the
 * user signed out, and the URL encoding of stored tokens in the auth parameters.
 */
package com.velrotor.areader.openidappauth

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.net.Uri
import android.widget.Button
import android.widget.TextView
import at.apa.pdfwlclient.StartedAppTest
import com.velrotor.reader.R
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.ui.LoginBuyActivity
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.RedirectUriReceiverActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask

/** Sign-in with the shipped provider (OpenID, the debug setting's DEFAULT) at the stand-in's OpenID endpoints. */
class OpenIdSignInTest : StartedAppTest() {

    /** A browser on the device for AppAuth to open the authorization in; AppAuth's token request runs where it is started. */
    @Before
    fun browser() {
        // The package has a signature and a resolver for a BROWSABLE view of http and https.
        // AppAuth's browser selection queries for exactly that kind of intent and reads package
        // signatures, so without it no browser would be chosen.
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "org.example.browser"; signatures = arrayOf(Signature("0a")) })
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.fromParts("http", "", null)).addCategory(Intent.CATEGORY_BROWSABLE), ResolveInfo().apply {
            filter = IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http"); addDataScheme("https") }
            activityInfo = ActivityInfo().apply { packageName = "org.example.browser"; name = "org.example.browser.Browser" }
        })
        // AsyncTask work runs inline, so the token exchange AppAuth starts has finished and stored
        // its result before the next statement, such as the status checks after signIn.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
    }

    /**
     * A fresh LoginBuyActivity is opened on each call and the status is read from the fragment in
     * login_buy_container. The non-null assertion fails the test if that fragment is missing.
     */
    private fun loginStatus() = open(LoginBuyActivity::class.java).supportFragmentManager.findFragmentById(R.id.login_buy_container)!!
        .requireView().findViewById<TextView>(R.id.openid_status).text.toString()

    /** The login tab's button, then the browser's part: the authorization URL followed on the stand-in, its redirect ([redirect] may change it) handed to the app. */
    private fun signIn(redirect: (String) -> String = { it }) {
        // The click starts AppAuth's management activity. Setting that activity up from the
        // captured intent is what makes it launch the browser intent taken next.
        open(LoginBuyActivity::class.java).findViewById<Button>(R.id.openid_login_button).performClick()
        val management = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val browsed = shadowOf(app).nextStartedActivity
        assertEquals("org.example.browser", browsed.`package`)
        // Redirects are not followed, so the server's redirect Location, which carries the code
        // and state, can be read and passed through redirect before the app sees it.
        val answer = (URL(browsed.dataString).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
        val back = Intent(Intent.ACTION_VIEW, Uri.parse(redirect(answer.getHeaderField("Location")))).addCategory(Intent.CATEGORY_BROWSABLE)
        // Checks that the redirect URI resolves to AppAuth's receiver activity, which forwards the
        // response to the management activity.
        assertEquals(RedirectUriReceiverActivity::class.java.name, app.packageManager.resolveActivity(back, 0)!!.activityInfo.name)
        Robolectric.buildActivity(RedirectUriReceiverActivity::class.java, back).create()
        // The management activity is paused, given the receiver's forwarded intent and resumed, as
        // when returning from a browser. It then starts the completion intent, which is opened as
        // SplashScreenActivity.
        management.pause().newIntent(shadowOf(app).nextStartedActivity).resume()
        open(SplashScreenActivity::class.java, shadowOf(app).nextStartedActivity)
    }

    /**
     * Edition 1006 first fails with the server's refusal message. After server.subscribed is set,
     * the same call returns without throwing.
     */
    @Test
    fun theLoginTabsButtonSignsInWithTheStandInsTokensAndEditionsStayRefusedUntilTheUserIsSubscribed() {
        signIn()
        assertEquals("You are logged in.", loginStatus())
        val refused = assertThrows(AuthenticationException::class.java) { runBlocking { app.authenticateManager.authenticate("velrotor", 1006) } }
        assertEquals("No subscription for this edition", refused.message)
        server.subscribed = true
        runBlocking { app.authenticateManager.authenticate("velrotor", 1006) }
    }

    @Test
    fun aCodeTheStandInRefusesLeavesTheUserSignedOut() {
        // Only the code's value is swapped and state is left alone, so the redirect is accepted
        // while the token exchange is refused. The stored "forged" code shows the redirect got
        // through, and the status text shows no sign-in followed.
        signIn { it.replace(Regex("code=[^&]+"), "code=forged") }
        assertEquals("forged", OpenIdAppAuthPrefs.get().authorizationCode)
        assertEquals("Log in with your publisher account to read every edition.", loginStatus())
    }

    @Test
    fun theTokensGoIntoTheSignInRequestsEncoded() {
        // Worked example: "a+b/c=" is sent as a%2Bb%2Fc%3D and "r&s" as r%26s, so the reserved
        // characters cannot split parameters. The idToken is not part of the result, and a null
        // argument yields a string that begins with "&".
        OpenIdAppAuthPrefs.get().apply { idToken = "id"; accessToken = "a+b/c="; refreshToken = "r&s" }
        assertEquals("&access_token=a%2Bb%2Fc%3D&refresh_token=r%26s", OpenIdAppAuthProvider().addAuthParams(null))
    }
}

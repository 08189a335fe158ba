package com.velrotor.reader

import android.net.Uri
import android.os.Bundle
import com.velrotor.areader.openidappauth.OpenIdAppAuthPrefs
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.onboarding.util.OnBoardingUtil
import com.velrotor.reader.utilities.ActivityUtility
import java.net.HttpURLConnection
import java.net.URL
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.connectivity.DefaultConnectionBuilder

/**
 * The launcher: takes the answer of an OpenID sign-in, preloads the podcasts, then shows the onboarding when it is due,
 * else the main screen with the link the app was opened with.
 */
class SplashScreenActivity : Hilt_SplashScreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AuthorizationResponse.fromIntent(intent)?.let { exchangeAuthorizationCode(it) }
        PreloadAllPodcast.preloadAllPodcasts(audioRepository)
        val onBoardingUtil = OnBoardingUtil(this, appResources)
        if (onBoardingUtil.isOnboardingRequired()) onBoardingUtil.launchOnboarding() else ActivityUtility.startNextActivity(this)
        finish()
    }

    /** Trades the sign-in's authorization code for its tokens, kept in [OpenIdAppAuthPrefs]. */
    private fun exchangeAuthorizationCode(response: AuthorizationResponse) {
        val prefs = OpenIdAppAuthPrefs.get()
        prefs.authorizationCode = response.authorizationCode
        val service = AuthorizationService(applicationContext, AppAuthConfiguration.Builder().setConnectionBuilder(::openConnection).build())
        service.performTokenRequest(response.createTokenExchangeRequest()) { token, _ ->
            if (token != null) {
                prefs.accessToken = token.accessToken
                prefs.refreshToken = token.refreshToken
                prefs.idToken = token.idToken
                prefs.tokenExpiry = token.accessTokenExpirationTime?.toString()
            }
            service.dispose()
        }
    }

    /** AppAuth's https connections, and plain http to the server the base URL setting points at (a local stand-in). */
    private fun openConnection(uri: Uri): HttpURLConnection =
        if (uri.scheme == "http" && uri.toString().startsWith(URLHelper.getBaseUrl())) URL(uri.toString()).openConnection() as HttpURLConnection
        else DefaultConnectionBuilder.INSTANCE.openConnection(uri)
}

package com.velrotor.reader

import android.os.Bundle
import com.velrotor.areader.openidappauth.OpenIdAppAuthPrefs
import com.velrotor.reader.onboarding.util.OnBoardingUtil
import com.velrotor.reader.utilities.ActivityUtility
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService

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
        val service = AuthorizationService(applicationContext)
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
}

/*
 * Starts an OpenID Connect authorization-code login through the AppAuth library and appends stored
 * tokens to the parent's auth parameter string. login reads the endpoints, client id and redirect
 * URI from app resources, builds the request and hands it to AuthorizationService with a
 * PendingIntent aimed at SplashScreenActivity, then clears the stored tokens. addAuthParams adds
 * the access and refresh tokens only while an id token is stored.
 */
package com.velrotor.areader.openidappauth

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.login.StandardAuthenticationProvider
import com.velrotor.reader.openidappauth.R
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues

class OpenIdAppAuthProvider : StandardAuthenticationProvider() {
    /**
     * Loaded on first use, so OpenIdAppAuthPrefs.get() runs only once login or addAuthParams is
     * called.
     */
    private val openIdPrefs by lazy { OpenIdAppAuthPrefs.get() }

    /**
     * An activity that is neither BaseKtActivity nor BaseActivity fails the cast with
     * ClassCastException.
     */
    private fun getAppResources(activity: Activity): AppResources =
            if (activity is BaseKtActivity) activity.appResources
            else (activity as BaseActivity).appResources

    /**
     * Once idToken is null, addAuthParams stops appending tokens until new ones are saved.
     */
    private fun clearPrefs() {
        openIdPrefs.refreshToken = null
        openIdPrefs.authorizationCode = null
        openIdPrefs.tokenExpiry = null
        openIdPrefs.accessToken = null
        openIdPrefs.idToken = null
    }

    override fun login(activity: Activity) {
        super.login(activity)
        val appResources = getAppResources(activity)
        val serviceConfig = AuthorizationServiceConfiguration(
            Uri.parse(URLHelper.prepareUrl(appResources.getString(R.string.openid_authorization_endpoint))),
            Uri.parse(URLHelper.prepareUrl(appResources.getString(R.string.openid_token_endpoint)))
        )
        val authRequest = AuthorizationRequest.Builder(
            serviceConfig,
            appResources.getString(R.string.openid_client_id),
            ResponseTypeValues.CODE,
            Uri.parse(appResources.getString(R.string.openid_redirect_uri))
        ).apply {
            // The redirect URI is also sent as an extra "logout_uri" parameter.
            setAdditionalParameters(mapOf("logout_uri" to appResources.getString(R.string.openid_redirect_uri)))
            setLoginHint("login")
        }.build()

        val authService = AuthorizationService(activity)
        // Request code 1234 with FLAG_UPDATE_CURRENT reuses one PendingIntent across logins, and
        // FLAG_MUTABLE lets extras be filled in when it is sent.
        val postAuthIntent = PendingIntent.getActivity(
            activity,
            1234,
            Intent(activity, SplashScreenActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        authService.performAuthorizationRequest(authRequest, postAuthIntent)
        // This runs right after the flow is launched, before any response arrives.
        clearPrefs()
    }

    override fun getLoginFragment(): Fragment = OpenIdAppAuthLoginFragment()

    override fun addAuthParams(alternativeInput: String?): String {
        var finalStr = super.addAuthParams(alternativeInput)
        val token = openIdPrefs.idToken
        // Only idToken is checked. For example, with an id token stored, "a=1" becomes
        // "a=1&access_token=…&refresh_token=…".
        if (!token.isNullOrBlank()) {
            finalStr += "&access_token=${Uri.encode(openIdPrefs.accessToken)}&refresh_token=${Uri.encode(openIdPrefs.refreshToken)}"
        }
        return finalStr
    }
}

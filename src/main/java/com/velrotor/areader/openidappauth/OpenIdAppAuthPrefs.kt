package com.velrotor.areader.openidappauth

import android.content.Context
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.preferences.Preferences

/** The OpenID sign-in's state: the authorization code and the tokens the token endpoint gave for it (expiry in epoch milliseconds). */
class OpenIdAppAuthPrefs private constructor(context: Context) : Preferences(context, "openid_appauth") {
    var authorizationCode by prefsDelegate("authorization_code", null)
    var accessToken by prefsDelegate("access_token", null)
    var refreshToken by prefsDelegate("refresh_token", null)
    var idToken by prefsDelegate("id_token", null)
    var tokenExpiry by prefsDelegate("token_expiry", null)

    companion object {
        @JvmStatic
        fun get(): OpenIdAppAuthPrefs = OpenIdAppAuthPrefs(ContextHolder.instance.context)
    }
}

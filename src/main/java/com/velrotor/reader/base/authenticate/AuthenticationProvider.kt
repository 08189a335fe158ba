package com.velrotor.reader.base.authenticate

import android.app.Activity
import androidx.fragment.app.Fragment

/** A way of signing in: starts a new login and adds its credentials to the sign-in server's queries. */
interface AuthenticationProvider {

    fun login(activity: Activity)

    /** The screen where the user signs in with this provider (the login tab). */
    fun getLoginFragment(): Fragment

    /** The query parameters (each starting with '&') that identify the user; [alternativeInput] replaces the stored voucher. */
    fun addAuthParams(alternativeInput: String?): String

    sealed class ProviderName {
        object STANDARD : ProviderName()
    }
}

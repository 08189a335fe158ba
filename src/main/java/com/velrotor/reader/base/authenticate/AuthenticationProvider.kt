package com.velrotor.reader.base.authenticate

import android.app.Activity

/** A way of signing in: starts a new login and adds its credentials to the sign-in server's queries. */
interface AuthenticationProvider {

    fun login(activity: Activity)

    /** The query parameters (each starting with '&') that identify the user; [alternativeInput] replaces the stored voucher. */
    fun addAuthParams(alternativeInput: String?): String

    sealed class ProviderName {
        object STANDARD : ProviderName()
    }
}

package com.velrotor.reader.base.authenticate

/** A way of signing in: adds its credentials to the sign-in server's queries. */
interface AuthenticationProvider {

    /** The query parameters (each starting with '&') that identify the user; [alternativeInput] replaces the stored voucher. */
    fun addAuthParams(alternativeInput: String?): String

    sealed class ProviderName {
        object STANDARD : ProviderName()
    }
}

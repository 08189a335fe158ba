package com.velrotor.reader.base.utils

import android.content.Context
import android.content.SharedPreferences
import com.velrotor.reader.base.ContextHolder

/** Settings of the hidden debug screen. */
object DebugPrefsUtil {

    private val preferences: SharedPreferences
        get() = ContextHolder.instance.context.getSharedPreferences("debug_preferences", Context.MODE_PRIVATE)

    /** The sign-in provider chosen for testing; "DEFAULT" unless changed. */
    fun getAuthProvider(): String = preferences.getString("auth_provider", null) ?: "DEFAULT"

    /** The host the app's servers are reached at, for runs against another server (else the shipped base URL). */
    fun getBaseUrl(): String? = preferences.getString("base_url", null) ?: System.getProperty("velrotor.base_url")

    fun setBaseUrl(url: String?) = preferences.edit().putString("base_url", url).apply()

    fun setDebugInfoEnabled(enabled: Boolean) = preferences.edit().putBoolean("debug_info_enabled", enabled).apply()
}

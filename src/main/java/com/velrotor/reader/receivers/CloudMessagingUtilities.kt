package com.velrotor.reader.receivers

import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.network.OkHttpFactory
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.Logging
import okhttp3.FormBody
import okhttp3.Request
import java.io.IOException

/**
 * Push messages through Firebase Cloud Messaging: turns the messaging on and off, keeps the device's registration id
 * and registers it for the titles the user follows ("push_titles") with the push server.
 */
object CloudMessagingUtilities {

    private const val REGISTRATION_ID = "com.velrotor.reader.push_registration_id"

    /** The device's push registration id; empty until Firebase has handed one out. */
    @JvmStatic
    fun getRegistrationId(): String = ReaderPreferenceUtilities.getString(REGISTRATION_ID, "").orEmpty()

    @JvmStatic
    fun enablePushMessaging() {
        val messaging = messaging() ?: return
        messaging.isAutoInitEnabled = true
        messaging.token.addOnSuccessListener { token -> ReaderPreferenceUtilities.setPreferencesString(REGISTRATION_ID, token) }
    }

    @JvmStatic
    fun disablePushMessaging() {
        messaging()?.let {
            it.isAutoInitEnabled = false
            it.deleteToken()
        }
        ReaderPreferenceUtilities.setPreferencesString(REGISTRATION_ID, "")
    }

    /** Registers [registrationId] for the stored push titles with the push server; false when the server can't be reached. */
    @JvmStatic
    fun registerPushTitles(registrationId: String): Boolean {
        val body = FormBody.Builder()
            .add("token", registrationId)
            .add("titles", ReaderPreferenceUtilities.getString("push_titles", "").orEmpty())
            .build()
        val url = URLHelper.prepareUrl(ContextHolder.instance.appResources.getString(R.string.push_register_url))
        return try {
            OkHttpFactory.getClient().newCall(Request.Builder().url(url).post(body).build()).execute().use { it.isSuccessful }
        } catch (e: IOException) {
            Logging.error(this, "Push registration failed: ${e.message}")
            false
        }
    }

    /** Firebase messaging of the app's Firebase project; none where the project has no API key to reach it with. */
    private fun messaging(): FirebaseMessaging? =
        FirebaseApp.getApps(ContextHolder.instance.context).firstOrNull()?.options?.apiKey?.let { FirebaseMessaging.getInstance() }
}

package com.velrotor.reader.receivers

import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.network.OkHttpFactory
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import okhttp3.FormBody
import okhttp3.Request

/** The device's push registration: its token and the titles it receives push messages for. */
object CloudMessagingUtilities {

    const val REGISTRATION_ID = "push_registration_id"

    /** The push token the messaging service gave the device; empty before it gave one. */
    @JvmStatic
    fun getRegistrationId(): String = ReaderPreferenceUtilities.getString(REGISTRATION_ID, "").orEmpty()

    /** Registers the device [registrationId] at the push server for the titles kept as `push_titles`. */
    @JvmStatic
    fun registerPushTitles(registrationId: String) {
        val body = FormBody.Builder()
            .add("registration_id", registrationId)
            .add("titles", ReaderPreferenceUtilities.getString("push_titles", "").orEmpty())
            .build()
        val url = URLHelper.prepareUrl(ContextHolder.instance.appResources.getString(R.string.push_register_url))
        try {
            OkHttpFactory.getClient().newCall(Request.Builder().url(url).post(body).build()).execute().close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

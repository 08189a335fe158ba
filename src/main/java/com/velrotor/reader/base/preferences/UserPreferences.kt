package com.velrotor.reader.base.preferences

import android.content.Context
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.R
import java.util.UUID

/** The user's sign-in credentials (user name and password, subscription number or voucher) and the device id. */
class UserPreferences private constructor(private val context: Context) : Preferences(context, "user_preferences") {

    var username by prefsDelegate(USERNAME, "")
    var password by prefsDelegate(PASSWORD, "")
    var subscriptionNumber by prefsDelegate(SUBSCRIPTION_NUMBER, "")
    var voucher by prefsDelegate(VOUCHER, "")

    /** The credential the user signed in with: user name, else subscription number, else voucher; empty when signed out. */
    fun getUserId(): String = listOf(username, subscriptionNumber, voucher).firstOrNull { !it.isNullOrEmpty() } ?: ""

    fun getUserDisplayName(): String = getUserId()

    fun getLoggedInInfo(): String = context.getString(R.string.logged_in_info, getUserDisplayName())

    fun isSignedIn(): Boolean = getUserId().isNotEmpty()

    /** Bookmarks sync with an account, so it needs a user name and password. */
    fun isSyncEnabled(): Boolean = !username.isNullOrEmpty() && !password.isNullOrEmpty()

    fun getDeviceId(): String = getPreferences().getString(DEVICE_ID, null)
        ?: UUID.randomUUID().toString().also { getPreferences().edit().putString(DEVICE_ID, it).apply() }

    /** Forgets the stored credentials; the device id stays. */
    fun clear() {
        getPreferences().edit().remove(USERNAME).remove(PASSWORD).remove(SUBSCRIPTION_NUMBER).remove(VOUCHER).apply()
    }

    companion object {
        private const val USERNAME = "username"
        private const val PASSWORD = "password"
        private const val SUBSCRIPTION_NUMBER = "subscription_number"
        private const val VOUCHER = "voucher"
        private const val DEVICE_ID = "device_id"

        @JvmStatic
        fun getInstance(): UserPreferences = UserPreferences(ContextHolder.instance.context)
    }
}

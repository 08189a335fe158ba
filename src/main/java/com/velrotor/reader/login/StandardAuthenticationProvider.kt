package com.velrotor.reader.login

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.Fragment
import com.velrotor.reader.base.authenticate.AuthenticationProvider
import com.velrotor.reader.base.preferences.UserPreferences

/** Signs in with the user name, password, subscription number and voucher stored in [UserPreferences]. */
open class StandardAuthenticationProvider : AuthenticationProvider {

    /** A new login starts without the stored credentials; the login screen asks for them. */
    override fun login(activity: Activity) = UserPreferences.getInstance().clear()

    override fun getLoginFragment(): Fragment = StandardLoginFragment()

    override fun addAuthParams(alternativeInput: String?): String = with(UserPreferences.getInstance()) {
        listOf("username" to username, "password" to password, "subscription" to subscriptionNumber, "voucher" to (alternativeInput ?: voucher))
            .filter { !it.second.isNullOrEmpty() }
            .joinToString("") { "&${it.first}=${Uri.encode(it.second)}" }
    }
}

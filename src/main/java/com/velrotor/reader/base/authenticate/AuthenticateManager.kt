package com.velrotor.reader.base.authenticate

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.login.StandardAuthenticationProvider
import org.json.JSONObject

/**
 * The sign-in check: asks the sign-in server whether the user (credentials of the registered provider) may open an
 * edition or validated content, and throws [AuthenticationException] with the server's message when not.
 */
class AuthenticateManager(
    private val authenticateApi: AuthenticateApi,
    private val kioskRepository: KioskRepository,
    private val navigator: Navigator,
    private val userPreferences: UserPreferences,
    private val appResources: AppResources
) {
    private var provider: AuthenticationProvider = StandardAuthenticationProvider()
    private var startPage = ""

    /** The provider the debug setting asks for, for the application to register. */
    val providerName: LiveData<AuthenticationProvider.ProviderName> =
        if (DebugPrefsUtil.getAuthProvider() == "STANDARD") MutableLiveData(AuthenticationProvider.ProviderName.STANDARD) else MutableLiveData()

    fun setAuthenticationProvider(provider: AuthenticationProvider) {
        this.provider = provider
    }

    /** The article (ref id) the next authenticated edition opens at. */
    fun setStartPage(startPage: String) {
        this.startPage = startPage
    }

    suspend fun authenticate(customer: String, catalog: Int) = check(
        Replace.of(appResources.getString(R.string.url_authenticate)).replace("CUSTOMER", customer).replaceNumber("CATALOG", catalog)
            .replace("EXTRAS", provider.addAuthParams(null) + if (startPage.isEmpty()) "" else "&start_page=${startPage}")
    )

    /** Checks the user's entitlement to a [ValidationSource]'s content. */
    suspend fun validate(source: String) =
        check(Replace.of(appResources.getString(R.string.url_validate)).replace("SOURCE", source).replace("EXTRAS", provider.addAuthParams(null)))

    /** Starts a new login with the registered provider. */
    fun authenticate(activity: Activity) = provider.login(activity)

    /** The registered provider's login screen. */
    fun getLoginFragment() = provider.getLoginFragment()

    /** Forgets the user's credentials. */
    fun signOut(activity: Activity?) = userPreferences.clear()

    private suspend fun check(url: Replace) {
        val response = authenticateApi.authenticate(URLHelper.applyDefaults(url).build())
        if (!response.isSuccessful) {
            val body = response.errorBody()?.string().orEmpty()
            throw AuthenticationException(runCatching { JSONObject(body).getString("message") }.getOrDefault(body.ifEmpty { "HTTP ${response.code()}" }))
        }
    }
}

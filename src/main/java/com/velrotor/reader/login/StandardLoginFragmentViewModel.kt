package com.velrotor.reader.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.authenticate.ValidationSource
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * The standard login: the user name and password are checked by the sign-in server against the user's account;
 * accepted, they stay stored in [UserPreferences] (the provider sends them with every check), refused, they are forgotten.
 */
class StandardLoginFragmentViewModel(
    private val authenticateManager: AuthenticateManager,
    private val appResources: AppResources,
    private val userPreferences: UserPreferences
) : BaseViewModel<Any>() {

    private val _message = MutableLiveData<String>()
    private val _loggedIn = MutableLiveData(false)
    private val _loading = MutableLiveData(false)

    /** Why the last login did not go through. */
    val message: LiveData<String> = _message
    val loggedIn: LiveData<Boolean> = _loggedIn
    val loading: LiveData<Boolean> = _loading

    /** The stored user name, to fill the form. */
    val username: String get() = userPreferences.username.orEmpty()

    fun login(username: String, password: String) {
        if (username.isBlank() || password.isEmpty()) {
            _message.value = appResources.getString(R.string.login_empty_fields)
            return
        }
        userPreferences.username = username.trim()
        userPreferences.password = password
        _loading.value = true
        viewModelScope.launch {
            try {
                authenticateManager.validate(ValidationSource.Account.value)
                _loggedIn.value = true
            } catch (e: AuthenticationException) {
                refused(e.message)
            } catch (e: IOException) {
                refused(appResources.getString(R.string.login_failed))
            }
            _loading.value = false
        }
    }

    private fun refused(message: String?) {
        userPreferences.username = ""
        userPreferences.password = ""
        _message.value = message ?: appResources.getString(R.string.login_failed)
    }
}

package com.velrotor.reader.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.mvvm.core.DialogHelper
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

/** The app's activities: the object graph sets the members below; view models come from the graph's factory. */
abstract class BaseKtActivity : Hilt_BaseKtActivity() {
    lateinit var openCatalogHelper: OpenCatalogHelper
    lateinit var appResources: AppResources
    lateinit var appPrefs: AppPrefs
    lateinit var audioPlayerHelper: AudioPlayerHelper
    lateinit var audioRepository: AudioRepository
    lateinit var authenticateManager: AuthenticateManager
    open lateinit var kioskRepository: KioskRepository
    open lateinit var navigator: Navigator
    lateinit var userPreferences: UserPreferences

    private val windowDialogHelper by lazy { DialogHelper(this) }

    /** The parameters of the deep link the activity follows; a screen that followed it clears them. */
    var deeplinkParameters: Map<String, String> = emptyMap()
        private set

    fun setDeeplinkMap(map: Map<String, String>) {
        deeplinkParameters = map
    }

    fun getDialogHelper(): DialogHelper = windowDialogHelper

    fun <T : ViewModel> getViewModel(modelClass: Class<T>): T =
        ViewModelProvider(this)[modelClass].also { if (it is BaseViewModel<*>) it.dialogHelper = windowDialogHelper }
}

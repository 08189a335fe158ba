package com.velrotor.reader.mvvm.core.viewmodel

import androidx.lifecycle.ViewModel
import com.velrotor.reader.mvvm.core.DialogHelper

/** The app's view models; the screen that creates one hands it the [DialogHelper] of its window. */
abstract class BaseViewModel<T> : ViewModel() {
    var dialogHelper: DialogHelper? = null
}

package com.velrotor.reader.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velrotor.reader.mvvm.core.DialogHelper
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

/** The app's fragments: the object graph sets [appResources]; view models come from the graph's factory. */
abstract class BaseFragment : Hilt_BaseFragment() {
    lateinit var appResources: AppResources

    fun <T : ViewModel> createViewModel(modelClass: Class<T>): T =
        ViewModelProvider(this)[modelClass].also { if (it is BaseViewModel<*>) it.dialogHelper = DialogHelper(requireActivity()) }
}

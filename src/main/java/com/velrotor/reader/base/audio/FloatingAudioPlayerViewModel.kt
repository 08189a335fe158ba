package com.velrotor.reader.base.audio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The floating player of a screen: collapsed to its bar, or expanded to the player sheet. */
class FloatingAudioPlayerViewModel : ViewModel() {
    private val expanded = MutableLiveData(false)
    val isExpanded: LiveData<Boolean> = expanded

    fun expand() {
        expanded.value = true
    }

    fun collapse() {
        expanded.value = false
    }
}

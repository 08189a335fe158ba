package com.velrotor.reader.audio.universe.queue

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/** The play queue in order: play an item from it, or take one out of what plays next. */
class AudioQueueViewModel(
    private val appResources: AppResources,
    private val audioPreferences: AudioPreferences,
    audioRepository: AudioRepository,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val audioPlayerManager: AudioPlayerManager
) : BaseViewModel<Unit>() {

    private val queue = MutableStateFlow(audioPreferences.getQueue())

    /** The queued items the device knows, in queue order. */
    val items: LiveData<List<AudioItem>> = combine(queue, audioRepository.getAllAudioItems()) { queued, known ->
        queued.mapNotNull { (mediaId, _) -> known.firstOrNull { it.mediaId == mediaId } }
    }.asLiveData()

    val title: String get() = appResources.getString(R.string.audio_queue_title)

    /** Reads the queue again (others change it too). */
    fun refresh() {
        queue.value = audioPreferences.getQueue()
    }

    /** Plays [item] (it goes first in the queue), as started from where it was queued. */
    fun play(item: AudioItem) {
        val source = queue.value.firstOrNull { it.first == item.mediaId }?.second ?: AudioTrackingSource.FrontPage
        val started = audioPlayerManager.play(item, null, source, dialogHelper)
        viewModelScope.launch { started.join(); refresh() }
    }

    /** Takes [item] out of the queue and out of what the player plays next. */
    fun remove(item: AudioItem) {
        audioPreferences.setQueue(audioPreferences.getQueue().filter { it.first != item.mediaId })
        audioPlayerHelper.remove(item.mediaId)
        refresh()
    }
}

/*
 * Exposes the loaded item and playing flag of an AudioPlayerStatus bound to the view model's
 * scope, which holdFloatingPlayer observes. Every play request goes to AudioPlayerManager with the
 * front page as its tracking source. Clearing the view model closes the status.
 */
package com.velrotor.reader

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.player.AudioPlayerStatus
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

/** The player of a screen that hosts it: plays episodes started there, and shows what plays. */
class DynamicActivityViewModel(
    private val audioPlayerManager: AudioPlayerManager,
    audioPlayerHelper: AudioPlayerHelper
) : BaseViewModel<Unit>() {
    private val status = AudioPlayerStatus(audioPlayerHelper, viewModelScope)

    val item: LiveData<AudioItem?> = status.item
    val isPlaying: LiveData<Boolean> = status.isPlaying

    fun play(episode: PodcastEpisode) = audioPlayerManager.play(episode, null, AudioTrackingSource.FrontPage, dialogHelper, true)

    fun togglePlayPause() {
        // Does nothing while no item is loaded; otherwise it hands the loaded item back to the
        // same play call.
        item.value?.let { audioPlayerManager.play(it, null, AudioTrackingSource.FrontPage, dialogHelper, true) }
    }

    override fun onCleared() = status.close()
}

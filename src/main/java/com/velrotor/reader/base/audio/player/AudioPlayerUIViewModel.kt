package com.velrotor.reader.base.audio.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioPlayerStatusCallback
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The player sheet: what plays, its progress; play/pause; the episode's podcast. */
class AudioPlayerUIViewModel(
    private val audioRepository: AudioRepository,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val navigator: Navigator
) : BaseViewModel<Unit>() {
    private val status = AudioPlayerStatus(audioPlayerHelper, viewModelScope)

    /** The player's item (also while paused), null before anything played. */
    val item: LiveData<AudioItem?> = status.item
    val isPlaying: LiveData<Boolean> = status.isPlaying

    /** Position and length of the item, in milliseconds (length C.TIME_UNSET while unknown). */
    fun progress(): Pair<Long, Long> = audioPlayerHelper.getProgress()

    fun togglePlayPause() {
        item.value?.let { audioPlayerHelper.play(listOf(it), true) }
    }

    /** Opens the podcast of the episode playing. */
    fun openPodcast() {
        (item.value as? PodcastEpisode)?.let { navigator.openPodcast(it.podcastId) }
    }

    override fun onCleared() = status.close()
}

/** Follows the player for a screen: its item and whether it plays, on the main thread. */
internal class AudioPlayerStatus(private val audioPlayerHelper: AudioPlayerHelper, scope: CoroutineScope) : AudioPlayerStatusCallback() {
    val item = MutableLiveData<AudioItem?>()
    val isPlaying = MutableLiveData(false)

    init {
        audioPlayerHelper.addStatusCallback(this)
        scope.launch {
            item.value = audioPlayerHelper.getCurrentAudioItem()
            isPlaying.value = audioPlayerHelper.isPlaying()
        }
    }

    override fun onPlayerItemChanged(isPlaying: Boolean, item: AudioItem?) {
        this.item.value = item
        this.isPlaying.value = isPlaying
    }

    override fun onAudioItemChanged(item: AudioItem) {
        this.item.value = item
    }

    fun close() = audioPlayerHelper.removeStatusCallback(this)
}

/** The title an audio item shows under. */
internal fun audioTitle(item: AudioItem?): String? = when (item) {
    is PodcastEpisode -> item.title
    is NarratedArticle -> item.title
    else -> null
}

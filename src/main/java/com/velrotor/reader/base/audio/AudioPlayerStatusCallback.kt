package com.velrotor.reader.base.audio

import com.velrotor.reader.base.model.room.AudioItem

interface AudioPlayerStatusCallback {
    fun onPlayerItemChanged(isPlaying: Boolean, item: AudioItem?)
    fun onAudioItemChanged(item: AudioItem)
}

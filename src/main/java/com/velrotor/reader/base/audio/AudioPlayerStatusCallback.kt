/*
 * Lets subclasses react to player changes, where the current item may be null, and to single audio
 * item updates.
 */
package com.velrotor.reader.base.audio

import com.velrotor.reader.base.model.room.AudioItem

abstract class AudioPlayerStatusCallback {
    abstract fun onPlayerItemChanged(isPlaying: Boolean, item: AudioItem?)
    abstract fun onAudioItemChanged(item: AudioItem)
}

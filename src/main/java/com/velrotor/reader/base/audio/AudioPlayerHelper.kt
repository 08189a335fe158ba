package com.velrotor.reader.base.audio

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import com.velrotor.reader.base.audio.utils.AudioStreamingService
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.preferences.AudioPreferences
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The app's player (ExoPlayer, on the main looper): streams audio items through the audio cache, so downloads play offline, and reports to the status callbacks. */
class AudioPlayerHelper(
    private val cache: Cache,
    private val context: Context,
    audioPreferences: AudioPreferences,
    audioRepository: AudioRepository,
    audioDownloadTracker: AudioDownloadTracker,
    velrotorDatabase: VelrotorDatabase
) {
    private val callbacks = CopyOnWriteArrayList<AudioPlayerStatusCallback>()
    private val player: ExoPlayer by lazy {
        val dataSourceFactory = CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(DefaultDataSource.Factory(context))
        ExoPlayer.Builder(context).setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory)).build().apply {
            addListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) = callbacks.forEach { it.onPlayerItemChanged(isPlaying, currentItem()) }
            })
        }
    }

    fun addStatusCallback(callback: AudioPlayerStatusCallback) {
        callbacks += callback
    }

    fun removeStatusCallback(callback: AudioPlayerStatusCallback) {
        callbacks -= callback
    }

    suspend fun getCurrentAudioItem(): AudioItem? = withContext(Dispatchers.Main) { currentItem() }

    /** Plays [items] in order, in the foreground streaming service; with [toggle], asking again for the item playing pauses it, or resumes it. On the main thread. */
    fun play(items: List<AudioItem>, toggle: Boolean) {
        if (toggle && items.size == 1 && currentItem()?.mediaId == items[0].mediaId) {
            val ended = player.playbackState == Player.STATE_ENDED
            if (ended) player.seekTo(0) // an item that has ended plays again from its start
            player.playWhenReady = ended || !player.playWhenReady
            return
        }
        player.setMediaItems(items.map { MediaItem.Builder().setUri(it.url).setMediaId(it.mediaId).setTag(it).build() })
        player.prepare()
        player.play()
        ContextCompat.startForegroundService(context, Intent(context, AudioStreamingService::class.java))
    }

    /** Whether the player plays now. On the main thread. */
    fun isPlaying() = player.isPlaying

    /** The position in the item playing and its length (C.TIME_UNSET while unknown), in milliseconds. On the main thread. */
    fun getProgress(): Pair<Long, Long> = player.currentPosition to player.duration

    /** Takes [mediaId] out of what the player plays next; the item playing plays on. On the main thread. */
    fun remove(mediaId: String) {
        (player.mediaItemCount - 1 downTo 0)
            .filter { it != player.currentMediaItemIndex && player.getMediaItemAt(it).mediaId == mediaId }
            .forEach { player.removeMediaItem(it) }
    }

    private fun currentItem() = player.currentMediaItem?.localConfiguration?.tag as AudioItem?
}

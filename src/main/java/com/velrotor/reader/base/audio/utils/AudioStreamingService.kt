/*
 * Runs a foreground service whose notification names the audio item the player holds. A status
 * callback registered in onCreate and removed in onDestroy keeps the item field current. When play
 * starts, the service enters the foreground. A pause takes it out of the foreground but leaves the
 * notification up, and a new item only refreshes the notification. The injected fields must be set
 * before onCreate, which already uses the player helper.
 */
package com.velrotor.reader.base.audio.utils

import android.app.PendingIntent
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioPlayerStatusCallback
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.player.audioTitle
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.navigator.Navigator

/** Keeps playback going (started by the player) in a foreground service while the player plays, its notification showing what plays; leaves the foreground on pause. */
class AudioStreamingService : Hilt_AudioStreamingService() {
    lateinit var audioPlayerHelper: AudioPlayerHelper
    lateinit var navigator: Navigator
    lateinit var audioRepository: AudioRepository

    /**
     * The last item the player reported. While it is null, the notification shows the "nothing
     * playing" title.
     */
    private var item: AudioItem? = null

    private val callback = object : AudioPlayerStatusCallback() {
        override fun onPlayerItemChanged(isPlaying: Boolean, item: AudioItem?) {
            this@AudioStreamingService.item = item
            // The same NOTIFICATION_ID is used each time, so the one notification is replaced
            // rather than a second one added.
            if (isPlaying) startForeground(NOTIFICATION_ID, notification())
            else ServiceCompat.stopForeground(this@AudioStreamingService, ServiceCompat.STOP_FOREGROUND_DETACH)
        }

        override fun onAudioItemChanged(item: AudioItem) {
            this@AudioStreamingService.item = item
            // Posting again under the same id replaces the shown title, whether or not the service
            // is in the foreground.
            NotificationManagerCompat.from(this@AudioStreamingService).notify(NOTIFICATION_ID, notification())
        }
    }

    override fun onCreate() {
        super.onCreate()
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(getString(R.string.audio_streaming_channel_name)).build()
        )
        audioPlayerHelper.addStatusCallback(callback)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Enters the foreground on every start, before any player callback arrives.
        // START_NOT_STICKY keeps the system from recreating the service after it kills it.
        startForeground(NOTIFICATION_ID, notification())
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        audioPlayerHelper.removeStatusCallback(callback)
        super.onDestroy()
    }

    private fun notification() = NotificationCompat.Builder(this, CHANNEL_ID)
        .setSmallIcon(android.R.drawable.ic_media_play)
        .setContentTitle(audioTitle(item) ?: getString(R.string.audio_player_nothing))
        .setContentIntent(PendingIntent.getActivity(this, 0,
            Intent(this, AudioQueueActivity::class.java), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        .setOngoing(true)
        .build()

    companion object {
        const val NOTIFICATION_ID = 4712
        const val CHANNEL_ID = "audio_playback"
    }
}

/*
 * A DownloadService that the framework asks for its manager and its foreground notification. The
 * manager it returns reports download changes to DownloadedMarker, which finds the Room episode
 * with the request's id and writes its downloaded flag on an IO coroutine. The notification uses
 * NOTIFICATION_ID on the CHANNEL_ID channel, named and described by the strings passed to the base
 * class. Because getScheduler returns null, nothing restarts the service for downloads that wait
 * on unmet requirements.
 */
package com.velrotor.reader.base.audio.download

import android.app.Notification
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
import com.velrotor.reader.R
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Downloads audio items for offline play in the foreground (ExoPlayer's download service, with its progress notification),
 * into the audio cache the player reads; marks each item downloaded once its download is complete, and not downloaded once removed.
 */
class AudioDownloadService : Hilt_AudioDownloadService(
    NOTIFICATION_ID, DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL, CHANNEL_ID,
    R.string.audio_download_channel_name, R.string.audio_download_channel_description
) {
    /**
     * Set by the object graph. getDownloadManager throws a NullPointerException if it is still
     * null.
     */
    @JvmField var downloadManager: DownloadManager? = null
    lateinit var audioPlayerHelper: AudioPlayerHelper
    lateinit var audioRepository: AudioRepository

    /**
     * Built on first use on the same channel the service creates, so the progress notification is
     * posted there.
     */
    private val notificationHelper by lazy { DownloadNotificationHelper(this, CHANNEL_ID) }

    /** Asked once per process: the manager keeps the listener that marks the items. */
    override fun getDownloadManager(): DownloadManager = downloadManager!!.apply { addListener(DownloadedMarker(audioRepository)) }

    override fun getScheduler(): Scheduler? = null

    /**
     * The progress and the requirements not met come from the download list the framework passes
     * in. No content intent or message is set.
     */
    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification =
        notificationHelper.buildProgressNotification(this, android.R.drawable.stat_sys_download, null, null, downloads, notMetRequirements)

    /**
     * Keeps its own IO scope, so Room writes never block the manager's thread.
     */
    private class DownloadedMarker(private val audioRepository: AudioRepository) : DownloadManager.Listener {
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
            // Progress updates and failed downloads are ignored, so a failed item stays not
            // downloaded.
            if (download.state == Download.STATE_COMPLETED) mark(download.request.id, true)
        }

        // Removing a download marks its item not downloaded, so the UI can offer the download
        // again.
        override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) = mark(download.request.id, false)

        // Reads one snapshot of every episode and matches it by id. An id with no episode in Room,
        // such as one not from a podcast, changes nothing.
        private fun mark(id: String, downloaded: Boolean) {
            scope.launch {
                audioRepository.getAllAudioItems().first().firstOrNull { it.id == id }?.let { audioRepository.updateDownloaded(it, downloaded) }
            }
        }
    }

    companion object {
        /**
         * The id of the foreground notification that the base class updates while downloads run.
         */
        const val NOTIFICATION_ID = 4711
        const val CHANNEL_ID = "audio_downloads"
    }
}

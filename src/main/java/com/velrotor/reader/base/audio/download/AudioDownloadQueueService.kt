/*
 * A started service that turns a list of media ids into downloads. It reads the audio items in
 * Room once, keeps the ones named that are not downloaded yet, queues each under its item id and
 * URL, resumes the manager, then stops for that start. The work runs in a main-thread coroutine
 * scope that onDestroy cancels.
 */
package com.velrotor.reader.base.audio.download

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.database.VelrotorDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Queues the downloads of the audio items named in [EXTRA_MEDIA_IDS] that are not downloaded yet, then stops. */
class AudioDownloadQueueService : Hilt_AudioDownloadQueueService() {
    lateinit var downloadManager: DownloadManager
    lateinit var database: VelrotorDatabase
    lateinit var audioRepository: AudioRepository

    /**
     * With SupervisorJob, one failing start does not cancel the work of the others. The
     * DownloadManager calls run on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing intent or extra gives an empty list, so nothing is queued and the service just
        // stops.
        val mediaIds = intent?.getStringArrayListExtra(EXTRA_MEDIA_IDS).orEmpty()
        scope.launch {
            // The Room read runs off the main thread. For example, if a and b are asked for and b
            // is already downloaded, only a is queued.
            val items = withContext(Dispatchers.IO) { audioRepository.getAllAudioItems().first() }
                .filter { it.mediaId in mediaIds && !it.isDownloaded }
            // The item id becomes the request id, which is how the download service's listener
            // finds the item to mark.
            items.forEach { downloadManager.addDownload(DownloadRequest.Builder(it.id, Uri.parse(it.url)).build()) }
            downloadManager.resumeDownloads()
            // stopSelf(startId) stops the service only if no later start has arrived since this
            // one.
            stopSelf(startId)
        }
        // Once killed, the service is not restarted just to rerun an empty command.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // Cancelling keeps a pending read from queueing or calling stopSelf after the service is
        // destroyed.
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * Key of an ArrayList<String> of media ids.
         */
        const val EXTRA_MEDIA_IDS = "com.velrotor.reader.audio.media_ids"
    }
}

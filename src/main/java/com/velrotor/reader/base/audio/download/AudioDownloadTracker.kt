package com.velrotor.reader.base.audio.download

import android.net.Uri
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.di.CoreEntryPoint
import com.velrotor.reader.base.model.room.AudioItem
import dagger.hilt.android.EntryPointAccessors

/** Downloads of audio items for offline play, kept by ExoPlayer's [DownloadManager] in the audio cache under the item's id. */
class AudioDownloadTracker(private val downloadManager: DownloadManager) {

    /** Queues [item]'s audio; [onDownloaded] runs on the manager's looper once it is complete (not when it failed). */
    fun download(item: AudioItem, onDownloaded: () -> Unit) {
        downloadManager.addListener(object : DownloadManager.Listener {
            override fun onDownloadChanged(manager: DownloadManager, download: Download, finalException: Exception?) {
                if (download.request.id != item.id || !download.isTerminalState) return
                manager.removeListener(this)
                if (download.state == Download.STATE_COMPLETED) onDownloaded()
            }
        })
        downloadManager.addDownload(DownloadRequest.Builder(item.id, Uri.parse(item.url)).build())
        downloadManager.resumeDownloads()
    }

    fun remove(id: String) = downloadManager.removeDownload(id)
}

/** Removes [item]'s audio, downloaded or kept while streaming, from the audio cache. */
fun deleteAudioFiles(item: AudioItem) =
    EntryPointAccessors.fromApplication(ContextHolder.instance.context, CoreEntryPoint::class.java).getCache().removeResource(item.url)

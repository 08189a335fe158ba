/*
 * Runs as a background coroutine job that removes downloaded audio for items finished more than a
 * day ago. doWork reads one snapshot of all audio items, filters it against one current instant,
 * and for each match deletes the files, drops the tracker entry and clears the downloaded flag,
 * then logs the count and reports success.
 */
package com.velrotor.reader.base.audio

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters

import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import com.velrotor.reader.base.audio.download.deleteAudioFiles
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.utils.Logging

import kotlinx.coroutines.flow.first

import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

class AudioFileCleanupWorker (
    private val appContext: Context,
    workerParams: WorkerParameters,
    private val audioDownloadTracker: AudioDownloadTracker,
    private val audioRepository: AudioRepository
) : CoroutineWorker(appContext, workerParams) {

    private fun deleteAudioItem(item: AudioItem) {
        deleteAudioFiles(item)
        audioDownloadTracker.remove(item.id)
        audioRepository.updateDownloaded(item, false)
    }

    override suspend fun doWork(): Result {
        Logging.info(this, "Starting AudioFileCleanupWorker")

        val audioItems = audioRepository.getAllAudioItems().first()

        var count = 0
        audioItems?.let {
            // now is read once so every item is tested against the same instant; an item finished
            // at 10:00 Monday and checked at 11:00 Tuesday is deleted, while one with a null
            // finishedAt never is.
            val now = Instant.now()

            // Finished items are removed one day after they were finished
            it.asSequence().filter { item ->
                item.finishedAt?.plus(1, ChronoUnit.DAYS)?.isBefore(now) ?: false
                        && item.isFinished
            }.forEach { item ->
                deleteAudioItem(item)
                count++
            }
        }

        Logging.info(this, "Done with AudioFileCleanupWorker. Removed $count")

        return Result.success()
    }

}

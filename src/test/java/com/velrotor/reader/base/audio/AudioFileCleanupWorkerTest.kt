/*
 * Checks that AudioFileCleanupWorker removes only the downloads of episodes finished more than a
 * day ago. The test downloads all three feed episodes through a real DownloadManager and
 * AudioDownloadTracker and marks them downloaded in the repository. It then stamps finish times on
 * two of them and runs the worker's doWork directly with hand-built WorkerParameters. Afterwards
 * it checks the download index, the cache keys and each episode's stored downloaded flag.
 */
package com.velrotor.reader.base.audio

import androidx.work.Data
import androidx.work.DelegatingWorkerFactory
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

class AudioFileCleanupWorkerTest : AudioTest() {

    @Test
    fun downloadedEpisodesFinishedOverADayAgoAreDeleted() = runBlocking {
        val episodes = repository.getPodcastsWithEpisodes("podcasts", "channels.json").first().flatMap { it.episodes }
        val manager = module.provideAudioDownloadManager(context, audioDatabase, context.cache, DefaultDataSource.Factory(context))
        // Requirements(0) sets no requirements, so downloads start at once without waiting on
        // network or charging conditions.
        manager.requirements = Requirements(0)
        val tracker = AudioDownloadTracker(manager)
        val downloaded = mutableListOf<String>()
        episodes.forEach { episode -> tracker.download(episode) { downloaded += episode.id } }
        // Download callbacks arrive via the main looper, so it is idled until all three ids have
        // been reported.
        idleUntil { downloaded.size == 3 }
        val now = Instant.now()
        // Database writes and doWork run off the main thread, since Room rejects main-thread
        // queries by default.
        withContext(Dispatchers.IO) {
            episodes.forEach { repository.updateDownloaded(it, true) }
            // finished two days ago, an hour ago, not finished
            episodes[0].apply { isFinished = true; finishedAt = now.minus(2, ChronoUnit.DAYS) }
            episodes[1].apply { isFinished = true; finishedAt = now.minus(1, ChronoUnit.HOURS) }
            // Only the two changed entities are written back; episodes[2] keeps its stored state.
            episodes.take(2).forEach { database.podcastEpisodeDao().update(it) }
            val executor = Executors.newSingleThreadExecutor()
            // The progress and foreground updaters throw, so any attempt by the worker to report
            // progress or go foreground fails the test.
            val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0,
                executor, Dispatchers.Default, WorkManagerTaskExecutor(executor), DelegatingWorkerFactory(),
                ProgressUpdater { _, _, _ -> throw UnsupportedOperationException() }, ForegroundUpdater { _, _, _ -> throw UnsupportedOperationException() })
            // Calling doWork directly, instead of through WorkManager, runs the cleanup
            // synchronously on this IO thread.
            AudioFileCleanupWorker(context, params, tracker, repository).doWork()
        }
        // Removal from the download index completes asynchronously, so the test waits until the
        // oldest episode's entry is gone.
        idleUntil { manager.downloadIndex.getDownload("mb-2025-03-12") == null }
        val stored = repository.getAllAudioItems().first().associate { it.id to it.isDownloaded }
        assertEquals(mapOf("mb-2025-03-12" to false, "mb-2025-03-11" to true, "hs-1" to true), stored)
        // Cache keys are the episode URLs, so only the two kept episodes should remain cached.
        assertEquals(episodes.drop(1).map { it.url }.toSet(), context.cache.keys)
        assertEquals(listOf("mb-2025-03-11", "hs-1"), episodes.drop(1).map { manager.downloadIndex.getDownload(it.id)!!.request.id })
        manager.release()
    }
}

/*
 * Checks automatic download on a started app. DownloadJobService.prepareAutoDownload decides
 * whether there is an edition to fetch and stores it in AutoDownloadWorker.provisionalItem. The
 * worker, run directly with hand-built WorkerParameters, then downloads that edition. Without the
 * auto-download preference nothing is prepared. With it, an entitled user gets the edition
 * downloaded and a one-time message on returning to the main screen, while an unentitled user gets
 * no download, no stored catalog and no message.
 */
package com.velrotor.reader.base.network

import androidx.preference.PreferenceManager
import at.apa.pdfwlclient.StartedAppTest
import androidx.work.Data
import androidx.work.DelegatingWorkerFactory
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import dk.velrotor.news_modules.UniverseActivity
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class AutoDownloadTest : StartedAppTest() {
    /** Downloads are shared app-wide: an earlier test's download of the edition ends and is forgotten first. */
    @Before
    fun forgetEarlierDownloads() {
        val until = System.currentTimeMillis() + 10_000
        // Waits at most 10 s for any running download, then deletes the edition's stored catalog
        // whether or not one exists.
        while (DownloadManager().isDownloading && System.currentTimeMillis() < until) Thread.sleep(20)
        DownloadManager().deleteCatalog(Catalog("velrotor", 1006, "", "", ""))
    }

    /** The job as the started app's object graph injects it. */
    private fun job() = Robolectric.buildService(DownloadJobService::class.java).create().get()

    /** The message the main screen shows as the user returns to it, if any. */
    private fun messageOnReturn(): String? {
        ShadowToast.reset()
        open(UniverseActivity::class.java)
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Builds WorkerParameters by hand with a single-thread executor and no input data or tags, and
     * with progress and foreground updaters that throw, so the worker has neither channel.
     */
    private fun work(): ListenableWorker.Result {
        val executor = Executors.newSingleThreadExecutor()
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0,
            executor, Dispatchers.Default, WorkManagerTaskExecutor(executor), DelegatingWorkerFactory(),
            ProgressUpdater { _, _, _ -> throw UnsupportedOperationException() }, ForegroundUpdater { _, _, _ -> throw UnsupportedOperationException() })
        // doWork runs on the test thread, and the download it starts goes on in the background,
        // hence ended().
        return AutoDownloadWorker(app, params).doWork()
    }

    /** The status of the edition's download once it has ended (at most 10 s). */
    private fun ended(customer: String, catalog: Int): Int? {
        val until = System.currentTimeMillis() + 10_000
        // Unlike awaitDownload, this loop also keeps waiting while there is no status at all,
        // until the 10 s run out.
        while (DownloadManager().getDownloadInfo(customer, catalog)?.status.let { it == null || it == 190 || it == 192 } && System.currentTimeMillis() < until) Thread.sleep(20)
        return DownloadManager().getDownloadInfo(customer, catalog)?.status
    }

    @Test
    fun withTheSettingOnTheNewestEditionOfTheFollowedTitlesDownloadsForAnEntitledUser() = runBlocking {
        // With the preference still unset, nothing is prepared.
        assertFalse(job().prepareAutoDownload(app))
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("com.velrotor.reader.use_auto_download", true).apply()
        server.subscribed = true
        assertTrue(job().prepareAutoDownload(app))
        // The prepared item is edition 1006, the one the worker then downloads.
        assertEquals("velrotor" to 1006, AutoDownloadWorker.provisionalItem!!.let { it.customer to it.catalog })

        assertEquals(ListenableWorker.Result.success(), work())
        assertEquals(200, ended("velrotor", 1006))
        assertTrue(DatabaseHelper.getInstance().getCatalog("velrotor", 1006)!!.isDownloaded)
        // Once that edition is downloaded, there is nothing left to prepare.
        assertFalse(job().prepareAutoDownload(app))
        // The message names the downloaded edition and is shown only on the first return.
        assertEquals("Velrotor Daily 2025-03-12 was downloaded automatically.", messageOnReturn())
        assertNull(messageOnReturn())
    }

    @Test
    fun anAutoDownloadIsRefusedWhenTheUserIsNotEntitled() = runBlocking {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("com.velrotor.reader.use_auto_download", true).apply()
        // Preparing succeeds without a subscription; the refusal comes later and leaves no
        // download info at all.
        assertTrue(job().prepareAutoDownload(app))
        work()
        // A fixed 1.5 s pause is used here, because with no download info there is no status to
        // poll.
        Thread.sleep(1_500)
        assertNull(DownloadManager().getDownloadInfo("velrotor", 1006))
        assertNull(DatabaseHelper.getInstance().getCatalog("velrotor", 1006))
        assertNull(messageOnReturn())
    }
}

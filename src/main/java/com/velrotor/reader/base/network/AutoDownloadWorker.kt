/*
 * Runs as a WorkManager job that downloads one provisional item handed over through static
 * companion fields, which must be set before the job runs. doWork authenticates the item's
 * customer and catalog, registers the provisional download, looks up the resulting download entry
 * and starts it on the shared download executor. Any failure, including a missing item, asks
 * WorkManager to retry rather than reporting failure.
 */
package com.velrotor.reader.base.network

import android.content.Context
import androidx.work.ForegroundInfo
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class AutoDownloadWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    /**
     * Shared by every worker instance, so a later assignment replaces the item and manager for any
     * job that has not run yet.
     */
    companion object {
        var authenticateManager: AuthenticateManager? = null

        var provisionalItem: ProvisionalItem? = null
            set(value) {
                field = value
            }
    }

    override fun doWork(): Result {
        Logging.debug(this, "Auto download doWork")

        if (provisionalItem != null) {
            Logging.debug(this, "Auto download provisional " + provisionalItem)

            val downloadManager = DownloadManager()
            // runBlocking holds the worker thread until the steps below finish, because doWork
            // must return its Result synchronously.
            return runBlocking(Dispatchers.IO) {
                try {
                    // A null manager skips authentication here, but startDownload below then
                    // throws on the non-null assertion and the job retries. A null customer or
                    // catalog also throws and retries.
                    authenticateManager?.authenticate(provisionalItem!!.customer!!, provisionalItem!!.catalog!!)

                    downloadManager.downloadProvisional(provisionalItem!!, true, true)
                    val downloadItem = downloadManager.getDownloadInfo(provisionalItem!!.customer!!, provisionalItem!!.catalog!!)
                    if (downloadItem != null) {
                        downloadItem.startDownload(DownloadService.executor, authenticateManager!!)
                    }
                    Result.success()
                } catch (e: Exception) {
                    if (e is AuthenticationException) {
                        Logging.debug(this, "Auto download AuthenticationException: " + e.message)
                    } else {
                        Logging.debug(this, "Auto download error: " + e.message ?: "Auto eownload error: $e")
                    }
                    Result.retry()
                }
            }
        } else {
            Logging.debug(this, "Auto download no provisional - retry")
            return Result.retry()
        }
    }

    override fun getForegroundInfo(): ForegroundInfo {
        val foregroundInfo = super.getForegroundInfo()
        Logging.debug(this, "Auto download foregroundInfo: " + foregroundInfo)
        return foregroundInfo
    }
}

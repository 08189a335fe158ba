/*
 * scheduleAutoDownload registers a persisted periodic JobScheduler job under JOB_ID, and
 * cancelAutoDownload removes it by the same id. On each run, onStartJob launches
 * prepareAutoDownload on the service's IO scope. prepareAutoDownload reads the setting, asks the
 * kiosk repository for one newest item, and skips items whose catalog is already downloaded. When
 * it returns true, it has already written the AuthenticateManager and the item into
 * AutoDownloadWorker's shared fields. Only then is a one-time AutoDownloadWorker enqueued, and the
 * job is reported finished.
 */
package com.velrotor.reader.base.network

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import androidx.preference.PreferenceManager
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.UserConfig
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The periodic auto-download job: while the setting is on, looks up the newest edition of the titles the user follows
 * and hands it to the [AutoDownloadWorker], which downloads it behind the sign-in check.
 */
@AndroidEntryPoint
class DownloadJobService : Hilt_DownloadJobService() {

    @Inject
    lateinit var kioskRepository: KioskRepository

    @Inject
    lateinit var authenticateManager: AuthenticateManager

    @Inject
    lateinit var appResources: AppResources

    /**
     * A SupervisorJob keeps one failed launch from cancelling the scope, and the IO dispatcher
     * keeps the preference, repository and database lookups off the main thread. onDestroy cancels
     * the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Returning true tells JobScheduler that the work continues on another thread, so the
     * coroutine must call jobFinished itself.
     */
    override fun onStartJob(params: JobParameters): Boolean {
        scope.launch {
            if (prepareAutoDownload(applicationContext)) {
                // The worker reads the fields that prepareAutoDownload set, so it is enqueued only
                // after that call returned true.
                WorkManager.getInstance(applicationContext).enqueue(OneTimeWorkRequestBuilder<AutoDownloadWorker>().build())
            }
            // Passing false asks for no retry of this run, whether or not an item was handed over;
            // the periodic schedule brings the next run.
            jobFinished(params, false)
        }
        return true
    }

    /**
     * Returning true asks JobScheduler to reschedule the job when the system stops it early.
     */
    override fun onStopJob(params: JobParameters): Boolean = true

    override fun onDestroy() {
        // Cancels a prepareAutoDownload that is still running when the service goes away.
        scope.cancel()
        super.onDestroy()
    }

    /** Hands the newest edition of the followed titles to the worker, unless auto-download is off or it is on the device already. */
    suspend fun prepareAutoDownload(context: Context): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // When the user never set the switch, the default comes from the auto_download_default
        // resource. AutoDownloadReceiver reads the same key.
        if (!preferences.getBoolean(AUTO_DOWNLOAD, appResources.getBoolean(R.bool.auto_download_default))) return false
        val newest = try {
            // A limit of 1 asks for just the newest item. An empty list gives null, and the
            // function returns false.
            kioskRepository.getProvisional(UserConfig.defaultTitles(), 1).provisionalItems.firstOrNull()
        } catch (e: Exception) {
            Logging.error(this, "Auto download: no kiosk: ${e.message}")
            null
        } ?: return false
        // If the row is missing, isDownloaded is null, and null is not true, so the download goes
        // ahead; only a stored, downloaded catalog is skipped.
        if (DatabaseHelper.getInstance().getCatalog(newest.customer, newest.catalog)?.isDownloaded == true) return false
        // Both fields are set before returning true because the worker enqueued afterwards depends
        // on them.
        AutoDownloadWorker.authenticateManager = authenticateManager
        AutoDownloadWorker.provisionalItem = newest
        return true
    }

    companion object {
        /**
         * A fixed id makes a second schedule replace the existing job rather than add another, and
         * lets cancelAutoDownload find it.
         */
        private const val JOB_ID = 4711
        private const val AUTO_DOWNLOAD = "com.velrotor.reader.use_auto_download"

        /** Runs the auto-download job every few hours on an unmetered or, if allowed, any network. */
        @JvmStatic
        fun scheduleAutoDownload(context: Context) {
            // Mobile data is allowed by default unless the mobile_download_disabled_by_default
            // resource is true; the user's download_on_mobile_network choice overrides that
            // default.
            val mobile = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("download_on_mobile_network",
                !context.resources.getBoolean(R.bool.mobile_download_disabled_by_default))
            // The period is the interval resource in hours turned into milliseconds; for example,
            // 6 hours gives 21,600,000 ms. setPersisted keeps the job across reboots.
            val job = JobInfo.Builder(JOB_ID, ComponentName(context, DownloadJobService::class.java))
                .setRequiredNetworkType(if (mobile) JobInfo.NETWORK_TYPE_ANY else JobInfo.NETWORK_TYPE_UNMETERED)
                .setPeriodic(TimeUnit.HOURS.toMillis(context.resources.getInteger(R.integer.auto_download_interval_hours).toLong()))
                .setPersisted(true)
                .build()
            // Scheduling again with JOB_ID replaces the old job, so calling this after a setting
            // change updates the network type and the period.
            context.getSystemService(JobScheduler::class.java).schedule(job)
        }

        @JvmStatic
        fun cancelAutoDownload(context: Context) {
            context.getSystemService(JobScheduler::class.java).cancel(JOB_ID)
        }
    }
}

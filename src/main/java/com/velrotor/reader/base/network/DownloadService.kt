package com.velrotor.reader.base.network

import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import javax.inject.Inject

/** Runs a prepared (pending) edition download in the background, behind the sign-in check, then stops. */
@AndroidEntryPoint
class DownloadService : Hilt_DownloadService() {

    @Inject
    lateinit var authenticateManager: AuthenticateManager

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val info = intent?.getStringExtra(EXTRA_CUSTOMER)?.let { DownloadManager().getDownloadInfo(it, intent.getIntExtra(EXTRA_CATALOG, 0)) }
        info?.startDownload(executor, authenticateManager)
        executor.execute { stopSelf(startId) }
        return START_NOT_STICKY
    }

    companion object {
        const val EXTRA_CUSTOMER = "com.velrotor.reader.download.customer"
        const val EXTRA_CATALOG = "com.velrotor.reader.download.catalog"

        /** The one thread that runs the service's downloads, one after the other. */
        @JvmStatic
        val executor: Executor = Executors.newSingleThreadExecutor()
    }
}

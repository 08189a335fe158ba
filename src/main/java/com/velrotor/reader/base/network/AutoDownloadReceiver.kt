package com.velrotor.reader.base.network

import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import com.velrotor.reader.R
import dagger.hilt.android.AndroidEntryPoint

/** After a restart or an app update, schedules the auto-download job again while the setting is on. */
@AndroidEntryPoint
class AutoDownloadReceiver : Hilt_AutoDownloadReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val on = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("com.velrotor.reader.use_auto_download", context.resources.getBoolean(R.bool.auto_download_default))
        if (on) DownloadJobService.scheduleAutoDownload(context)
    }
}

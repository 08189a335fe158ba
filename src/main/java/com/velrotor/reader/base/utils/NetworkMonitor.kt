/*
 * Keeps a process-wide reachability flag in companion-object state shared by all callers.
 * isNetworkAvailable consults NetworksUtility and the flag and triggers startVerification. That
 * launches at most one IO check at a time, and none within 5 seconds of the last one. The check
 * sets the flag only when the fetched body is exactly "yes". markOnline and markOffline set the
 * flag directly; markOffline also starts a check.
 */
package com.velrotor.reader.base.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

class NetworkMonitor {
    companion object {
        private var lastCheckTime = 0L
        private var available = false

        private var verifyJob: Job? = null

        fun markOffline() {
            available = false
            startVerification()
        }

        fun isNetworkAvailable(): Boolean {
            if (!NetworksUtility.isNetworkAvailable()) {
                markOffline()
            }
            if (!available) {
                startVerification()
                // While offline, the method still reports true once the last check is over 30
                // seconds old. For example, a check at 0 s followed by a call at 31 s gives true.
                if (System.currentTimeMillis() - lastCheckTime > 30_000) {
                    return true
                }
            }
            return available
        }

        suspend fun checkReachability(): Boolean {
            val request = Request.Builder()
                .url("https://device.newsreader.example/reachable.txt")
                .build()
            val client = OkHttpClient.Builder()
                .cache(null) // Force no cache
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .callTimeout(5, TimeUnit.SECONDS)
                .build()
            // Any exception, including hitting the 5-second timeouts, yields false.
            return runCatching {
                client.newCall(request).execute().use { response ->
                    response.isSuccessful && response.body?.string() == "yes"
                }
            }.getOrDefault(false)
        }

        fun markOnline() {
            available = true
            lastCheckTime = System.currentTimeMillis()
        }

        fun startVerification() {
            // A new job starts only if more than 5 seconds have passed since the last check and no
            // job is running.
            if (System.currentTimeMillis() - lastCheckTime > 5_000 && verifyJob == null) {
                verifyJob = CoroutineScope(Dispatchers.IO).launch {
                    available = checkReachability()
                    lastCheckTime = System.currentTimeMillis()
                    verifyJob = null
                }
            }
        }
    }
}

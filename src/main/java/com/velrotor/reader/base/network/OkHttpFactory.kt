package com.velrotor.reader.base.network

import com.velrotor.reader.base.ContextHolder
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient

/** The app's one HTTP client, with a disk cache in the app's cache folder. */
object OkHttpFactory {

    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .cache(Cache(File(ContextHolder.instance.context.cacheDir, "http"), 20L * 1024 * 1024))
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    fun getClient(): OkHttpClient = httpClient
}

package com.velrotor.reader.base.utils.storage

import android.content.Context
import java.io.Closeable
import java.io.File

/** A disk cache of rendered html, kept in a directory of the app's cache. */
class HtmlCache(private val params: HtmlCacheParams) : Closeable {

    class HtmlCacheParams(context: Context, name: String) {
        val directory = File(context.cacheDir, name)
        @JvmField
        var initDiskCacheOnCreate = false
    }

    private var directory: File? = params.directory.also { if (params.initDiskCacheOnCreate) it.mkdirs() }

    /** Removes every cached page. */
    fun clearCache() {
        directory?.listFiles()?.forEach { it.deleteRecursively() }
    }

    override fun close() {
        directory = null
    }
}

package com.velrotor.reader.base.utils

import java.io.Closeable

object Utils {

    /** Closes a response or stream, ignoring a null and any failure to close. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            L.e("Utils", "Failed to close $closeable", e)
        }
    }
}

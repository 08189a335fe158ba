/*
 * A static wrapper over Log that turns null messages into "". Only debug output checks
 * loggingEnabled, which starts off. Info, warning and error always log.
 */
package com.velrotor.reader.base.utils

import android.util.Log

/** Tagged logging over [Log]; debug lines are written only while [loggingEnabled] is on. */
object L {

    @JvmStatic
    var loggingEnabled = false

    @JvmStatic
    fun isDebugEnabled(): Boolean = loggingEnabled

    @JvmStatic
    fun d(tag: String?, message: String?) {
        if (loggingEnabled) Log.d(tag, message.orEmpty())
    }

    @JvmStatic
    fun i(tag: String?, message: String?, throwable: Throwable?) {
        Log.i(tag, message.orEmpty(), throwable)
    }

    @JvmStatic
    fun warn(tag: String?, message: String?) {
        Log.w(tag, message.orEmpty())
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, message: String?, throwable: Throwable? = null) {
        Log.e(tag, message.orEmpty(), throwable)
    }
}

package com.velrotor.reader.base.utils

import android.content.Context
import android.os.Process
import android.util.Log
import com.velrotor.reader.base.ContextHolder
import java.io.File
import java.util.Date

/**
 * Logging tagged by the caller: a String is the tag itself, a Class or any other object gives its class name.
 * The lines also go to `current.log` in the app's external files folder; the process's first line moves the last run's log to `previous.log`.
 */
object Logging {
    /** The process (its context and pid) that [logFile], found at its first line, belongs to. */
    private var loggingProcess: Pair<Context, Int>? = null
    private var logFile: File? = null

    fun debug(tag: Any, message: String) {
        Log.d(tagOf(tag), message)
        write("D/${tagOf(tag)}: $message")
    }

    fun info(tag: Any, message: String) {
        Log.i(tagOf(tag), message)
        write("I/${tagOf(tag)}: $message")
    }

    fun error(tag: Any, message: String, exception: Throwable? = null) {
        Log.e(tagOf(tag), message, exception)
        write("E/${tagOf(tag)}: $message", exception)
    }

    private fun tagOf(tag: Any): String {
        val type = tag as? Class<*> ?: tag.javaClass
        return tag as? String ?: type.simpleName.ifEmpty { type.name }
    }

    @Synchronized
    private fun write(line: String, exception: Throwable? = null) {
        try {
            val process = ContextHolder.instance.context to Process.myPid()
            if (process != loggingProcess) {
                loggingProcess = process
                logFile = process.first.getExternalFilesDir(null)?.let { File(it, "current.log") }
                logFile?.run { renameTo(File(parentFile, "previous.log")) }
            }
            logFile?.appendText("${Date()} $line\n" + (exception?.let { Log.getStackTraceString(it) + "\n" } ?: ""))
        } catch (e: Exception) {
            Log.e("Logging", "Could not write the log file", e)
        }
    }
}

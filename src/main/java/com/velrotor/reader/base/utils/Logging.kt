package com.velrotor.reader.base.utils

import android.util.Log

/** Logging tagged by the caller: a String is the tag itself, a Class or any other object gives its class name. */
object Logging {

    fun debug(tag: Any, message: String) {
        Log.d(tagOf(tag), message)
    }

    fun info(tag: Any, message: String) {
        Log.i(tagOf(tag), message)
    }

    fun error(tag: Any, message: String, exception: Throwable? = null) {
        Log.e(tagOf(tag), message, exception)
    }

    private fun tagOf(tag: Any): String {
        val type = tag as? Class<*> ?: tag.javaClass
        return tag as? String ?: type.simpleName.ifEmpty { type.name }
    }
}

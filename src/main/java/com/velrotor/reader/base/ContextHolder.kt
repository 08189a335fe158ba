package com.velrotor.reader.base

import android.content.Context
import com.velrotor.reader.base.utils.VolatileResources

/**
 * Holds the application context and its [AppResources] for code that is not handed them by the object graph.
 * The newest holder is the [instance]; the graph creates one when the application starts.
 */
class ContextHolder(val context: Context, val appResources: AppResources) {

    constructor(context: Context) : this(context, AppResources(context, VolatileResources(context)))

    init {
        instance = this
    }

    companion object {
        @JvmStatic
        lateinit var instance: ContextHolder
            private set
    }
}

package com.velrotor.reader

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.velrotor.reader.base.utils.Logging

/** Follows whether the app is in the foreground (one of its screens started) or has gone to the background. */
class ForegroundBackgroundListener : DefaultLifecycleObserver {

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        isInForeground = true
        Logging.debug(this, "App in the foreground")
    }

    override fun onStop(owner: LifecycleOwner) {
        isInForeground = false
        Logging.debug(this, "App in the background")
    }

    companion object {
        @Volatile
        @JvmStatic
        var isInForeground = false
            private set
    }
}

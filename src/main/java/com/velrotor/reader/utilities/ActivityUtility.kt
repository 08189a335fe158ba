package com.velrotor.reader.utilities

import android.content.Intent
import android.os.Bundle

object ActivityUtility {

    /** A flag of a screen: its saved state wins over the intent that opened it. */
    @JvmStatic
    fun getBooleanExtra(intent: Intent?, savedInstanceState: Bundle?, key: String, defaultValue: Boolean): Boolean = when {
        savedInstanceState?.containsKey(key) == true -> savedInstanceState.getBoolean(key)
        else -> intent?.getBooleanExtra(key, defaultValue) ?: defaultValue
    }
}

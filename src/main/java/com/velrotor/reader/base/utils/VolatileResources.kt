package com.velrotor.reader.base.utils

import android.content.Context
import android.view.WindowManager
import com.velrotor.reader.base.R

/** Resources that change with the device's configuration (screen size, window): read afresh on every call. */
class VolatileResources(private val context: Context) {

    fun isTablet(): Boolean = context.resources.getBoolean(R.bool.is_tablet)

    fun getWindowManager(): WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
}

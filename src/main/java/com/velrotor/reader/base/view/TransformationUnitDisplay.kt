package com.velrotor.reader.base.view

import com.velrotor.reader.base.ContextHolder
import kotlin.math.roundToInt

/** Turns the dp values of module configurations into pixels of this screen. */
class TransformationUnitDisplay {

    fun toPixels(dp: Int): Int = (dp * ContextHolder.instance.context.resources.displayMetrics.density).roundToInt()
}

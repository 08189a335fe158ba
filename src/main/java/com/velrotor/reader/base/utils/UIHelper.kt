package com.velrotor.reader.base.utils

import androidx.core.graphics.ColorUtils

object UIHelper {

    /** A colour is dark when light text reads better on it than dark text. */
    fun isColorDark(color: Int): Boolean = ColorUtils.calculateLuminance(color) < 0.5
}

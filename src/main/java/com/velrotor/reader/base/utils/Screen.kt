/*
 * Reads size class and orientation from the app context's current Configuration on each call, so a
 * rotation shows in the next answer; isTablet asks the app's resources instead.
 */
package com.velrotor.reader.base.utils

import android.content.Context
import android.content.res.Configuration
import com.velrotor.reader.base.ContextHolder
import kotlin.math.roundToInt

/** The device's screen: size class and orientation. */
object Screen {

    private val configuration: Configuration
        get() = ContextHolder.instance.context.resources.configuration

    @JvmStatic
    fun isTablet(): Boolean = ContextHolder.instance.appResources.isTablet()

    @JvmStatic
    fun isLargeScreen(): Boolean =
        (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE

    @JvmStatic
    fun isLandscape(): Boolean = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun getPositionScreen(): String = if (isLandscape()) "landscape" else "portrait"

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5, rounded
     * to 5.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}

/*
 * Snaps a horizontal RecyclerView so the item whose start is nearest the padded start edge rests
 * leftMarginPixels past that edge. No target position is given, so flings run as normal scrolls.
 * Once scrolling settles, SnapHelper asks findSnapView for that item and
 * calculateDistanceToFinalSnap for the offset to scroll by.
 */
package com.velrotor.reader.base.modules

import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import kotlin.math.abs

class VLModuleSnapHelper(private val leftMarginPixels: Int) : SnapHelper() {

    private var scroller: Scroller? = null
    private var context: Context? = null
    private var orientationHelper: OrientationHelper? = null
    private var flingLimit: Int = 0

    /**
     * A positive result means the view lies right of its snap point: with start 100, padding 16
     * and margin 24, the list scrolls by 60.
     */
    private fun distanceToStart(targetView: View, helper: OrientationHelper): Int =
        helper.getDecoratedStart(targetView) - (helper.startAfterPadding + leftMarginPixels)

    /**
     * Returns the child whose decorated start is closest to the padded start, ignoring
     * leftMarginPixels. On ties the earlier child wins, and the result is null when there is no
     * layout manager or there are no children.
     */
    private fun findCenterView(layoutManager: RecyclerView.LayoutManager?, helper: OrientationHelper): View? {
        layoutManager ?: return null

        val childCount = layoutManager.childCount
        if (childCount == 0) return null

        var closestView: View? = null
        val start = helper.startAfterPadding
        var absClosest = Integer.MAX_VALUE

        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            val childStart = helper.getDecoratedStart(child)
            val absDistanceToStart = abs(childStart - start)

            if (absDistanceToStart < absClosest) {
                absClosest = absDistanceToStart
                closestView = child
            }
        }
        return closestView
    }

    /**
     * Always horizontal; it is created on the first call and reused, so later layout manager
     * arguments are ignored.
     */
    private fun getOrientationHelper(layoutManager: RecyclerView.LayoutManager?): OrientationHelper =
        orientationHelper ?: OrientationHelper.createHorizontalHelper(layoutManager).also { orientationHelper = it }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        recyclerView?.let {
            context = it.context
            scroller = Scroller(context, DecelerateInterpolator())
        } ?: run {
            scroller = null
            context = null
        }
        super.attachToRecyclerView(recyclerView)
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        out[0] = distanceToStart(targetView, getOrientationHelper(layoutManager))
        return out
    }

    override fun calculateScrollDistance(velocityX: Int, velocityY: Int): IntArray {
        val out = IntArray(2)
        // Returns zeros until getOrientationHelper has run. The limit is half the padded width,
        // for example 540 for 1080 pixels, and once non-zero it is kept.
        val helper = orientationHelper ?: return out
        if (flingLimit == 0) {
            flingLimit = (helper.endAfterPadding - helper.startAfterPadding) / 2
        }
        // The vertical bounds are both 0, so finalY is 0 and finalX stays within plus or minus the
        // limit.
        scroller?.fling(0, 0, velocityX, velocityY, -flingLimit, flingLimit, 0, 0)
        out[0] = scroller?.finalX ?: 0
        out[1] = scroller?.finalY ?: 0
        return out
    }

    /** Flings settle where they stop; [findSnapView] then aligns the nearest item. */
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int =
        RecyclerView.NO_POSITION

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? =
        findCenterView(layoutManager, getOrientationHelper(layoutManager))
}

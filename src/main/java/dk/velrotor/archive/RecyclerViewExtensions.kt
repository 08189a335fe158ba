/*
 * Adds a scroll listener that calls onScrolledToEnd when a grid nears its last items. After each
 * call it waits for the item count to grow before it can fire again.
 */
package dk.velrotor.archive

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.addScrollToEndListener(onScrolledToEnd: () -> Unit) {
    addOnScrollListener(object: RecyclerView.OnScrollListener() {
        private val visibleThreshold = 5
        private var previousTotal = 0
        private var loading = true

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // The list must use a GridLayoutManager, or this cast throws; the check runs only when
            // the scroll state changes.
            val layoutManager = layoutManager as GridLayoutManager
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

            // New items arrived since the last load request
            if (loading && totalItemCount > previousTotal) {
                loading = false
                previousTotal = totalItemCount
            }

            // With 40 items, 10 visible and the first visible at 25: 40 - 10 = 30 <= 25 + 5, so it
            // fires.
            if (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold)) {
                onScrolledToEnd()
                loading = true
            }
        }
    })
}

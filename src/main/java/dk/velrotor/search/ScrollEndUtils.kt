package dk.velrotor.search

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Item count recorded when a listener was last armed; shared by all listeners
var lastItemCount: Int = 0


/**
 * Detects when the user has scrolled to the end of a RecyclerView,
 * triggering a callback.
 *
 */
fun RecyclerView.attachScrollEndListener(
    onScrolledToEnd: () -> Unit
) {
    val scrollListener = object : RecyclerView.OnScrollListener() {

        private val threshold = 4  // Number of items before the end (Trigger loading when this one is reached)
        private var isReady = true

        // This is checked only when the scroll state changes, not on every scrolled pixel.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Only a LinearLayoutManager is supported; any other layout manager throws here.
            val layoutManager = this@attachScrollEndListener.layoutManager as LinearLayoutManager

            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

            // Arm the listener once more items have been added
            if (isReady && totalItemCount > lastItemCount) {
                isReady = false
                // Because the count is shared, one list that has grown larger keeps a shorter list
                // from arming.
                lastItemCount = totalItemCount
            }

            // This fires once per arming. For example, with 40 items, 10 visible and the first
            // visible at 26, 30 <= 30 triggers. It then waits for the count to grow again.
            if (!isReady &&
                (totalItemCount - visibleItemCount) <= firstVisibleItem + threshold
            ) {
                onScrolledToEnd()
                isReady = true
            }
        }
    }

    addOnScrollListener(scrollListener)
}

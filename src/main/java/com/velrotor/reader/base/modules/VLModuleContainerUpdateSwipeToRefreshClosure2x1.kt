/*
 * Finishes a swipe-to-refresh: calls onAttach on each of the container view model's modules, waits
 * one second, then stops the refresh spinner.
 */
package com.velrotor.reader.base.modules

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class VLModuleContainerUpdateSwipeToRefreshClosure2x1(
    private val container: VLModuleContainer,
    private val swipeRefreshLayout: SwipeRefreshLayout
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Call onAttach on every module
        container.containerViewModel.listOfModules.forEach {
            it.onAttach()
        }
        // This suspends rather than blocks, so the spinner stays visible for one second after the
        // onAttach calls.
        delay(1000L)
        swipeRefreshLayout.isRefreshing = false
    }
}

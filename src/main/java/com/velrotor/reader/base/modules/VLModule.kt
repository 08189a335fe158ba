/*
 * Base for one content module shown as a row of a module list. Callers set its configuration,
 * fragment scope and owner, then drive the creation, binding and attach callbacks of its view
 * holders. The module reports loading, refreshing and swipe state by emitting on three shared
 * flows from the fragment's lifecycle scope on the main dispatcher. It reports active or swipe
 * changes to its VLModuleContainer through notifyContainer.
 */
package com.velrotor.reader.base.modules

import android.graphics.Rect
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.mvvm.core.DialogHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

abstract class VLModule<ViewHolder : ModuleViewHolder, ModuleConfiguration : ModuleItemConfiguration> {
    companion object {
        private  val TAG = VLModule::class.java.simpleName
    }

    /**
     * Carries View.VISIBLE or View.GONE. A MutableSharedFlow built with defaults has no replay, so
     * an emission made while nothing collects is dropped.
     */
    private val loadingEvents = MutableSharedFlow<Int>()
    val loadingEventsFlow: SharedFlow<Int> = loadingEvents.asSharedFlow()

    private val refreshingEvents = MutableSharedFlow<Boolean>()
    val refreshingEventsFlow: SharedFlow<Boolean> = refreshingEvents.asSharedFlow()

    private val swipeEvents = MutableSharedFlow<Boolean>()
    val swipeEventsFlow: SharedFlow<Boolean> = swipeEvents.asSharedFlow()

    var fragmentManager: FragmentManager? = null
    /**
     * Every show, hide, refresh and swipe emitter needs this, and using one before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    lateinit var fragmentLifecycleScope: LifecycleCoroutineScope
    lateinit var fragmentLifecycleOwner: LifecycleOwner
    var dialogHelper: DialogHelper? = null

    var moduleContainer: VLModuleContainer? = null
    /**
     * The layout, height, tracking and margin helpers read this and throw if it is not set yet.
     */
    lateinit var moduleConfiguration: ModuleConfiguration
    var regionConfiguration: RegionItemConfiguration? = null
    var tabbarItemConfiguration: TabbarItemConfiguration? = null

    /**
     * Becomes the sortIndex of the AdapterModule wrapper, which orders rows in VLModuleAdapter,
     * and is read only when that wrapper is created.
     */
    var moduleHeight: Int = 0

    var swipeEnabled = false

    /**
     * Set only by activate and deactivate. VLModuleAdapter treats an active module's contents as
     * changed when the same module is added again.
     */
    var active = false
        private set

    open fun onAttach() = onSwipeToRefresh()

    /** Pull-to-refresh reached this module (through [onAttach] unless the module overrides that). */
    open fun onSwipeToRefresh() = Unit

    /** Loads the module's content once the container has set it up. */
    open suspend fun loadContent() = Unit

    open fun onViewRecycled(holder: ViewHolder) = Unit
    open fun onViewDestroyed(holder: ViewHolder) = Unit

    abstract fun bindViewHolder(holder: ViewHolder, position: Int)
    open fun onViewAttached(holder: ViewHolder) = Unit
    open fun onViewDetached(holder: ViewHolder) = Unit
    abstract fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder
    abstract fun getViewType(): Int

    open fun isOverlayVisible() = false

    /**
     * True when the configuration hides the module on the current device class, for example
     * hideOnPhone true on a phone or hideOnTablet true on a tablet.
     */
    open fun shouldUseAlternateLayout(): Boolean {
        val isTablet = Screen.isTablet()
        return (moduleConfiguration.hideOnPhone && !isTablet) || (moduleConfiguration.hideOnTablet && isTablet)
    }

    protected fun showLoading() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            loadingEvents.emit(View.VISIBLE)
        }
    }

    protected fun hideLoading() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            loadingEvents.emit(View.GONE)
        }
    }

    protected fun showRefreshing() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            refreshingEvents.emit(true)
        }
    }

    fun stopRefreshing() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            refreshingEvents.emit(false)
        }
    }

    /**
     * A null action is tracked as an empty event name, and when the configuration type is null
     * only the log line runs.
     */
    protected fun trackModuleAction(action: String?) {
        val eventName = action ?: ""
        Log.d(TAG, "trackingModuleAction: ${moduleConfiguration.type}")
        moduleConfiguration.type?.let {
            TrackingUtilities.trackModuleAction(eventName, it)
        }
    }

    open suspend fun suspendEnableSwipe() {
        return enableSwipe()
    }

    /**
     * An alternate layout turns swipe off even after enableSwipe has set swipeEnabled.
     */
    open fun isSwipeToRefreshEnabled(): Boolean {
        if (shouldUseAlternateLayout()) {
            return false
        }
        return swipeEnabled
    }

    /** Whether the module has something to show, and so is shown (and refreshed by pull-to-refresh). */
    open fun needsSwipeToRefresh(): Boolean = isSwipeToRefreshEnabled()

    /**
     * This overload computes nothing and only publishes isEnabled on swipeEventsFlow.
     */
    open fun needsSwipeToRefresh(isEnabled: Boolean) {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            swipeEvents.emit(isEnabled)
        }
    }

    open fun notifyContainer() {
        // The cast is unchecked because generics are erased, so it succeeds at runtime and lets
        // the container take any module type.
        @Suppress("UNCHECKED_CAST")
        moduleContainer?.onVisibilityChanged(this as VLModule<ModuleViewHolder, ModuleItemConfiguration>)
    }

    open fun applyContainerHeight(moduleContainer: ViewGroup) {
        val layoutParams = moduleContainer.layoutParams
        // A configured height of 0 means wrap content, and any other value is converted by
        // TransformationUnitDisplay.toPixels.
        layoutParams.height = if (moduleConfiguration.moduleHeight == 0) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            val transformation = TransformationUnitDisplay()
            transformation.toPixels(moduleConfiguration.moduleHeight)
        }
    }

    open fun addItemDecoration(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(LeftMarginItemDecoration(this.moduleConfiguration))
    }

    /**
     * active is set before the container is notified so that the container sees the new state.
     * Unlike this, deactivate does not notify.
     */
    fun activate() {
        active = true
        notifyContainer()
    }

    open fun enableSwipe() {
        swipeEnabled = true
        notifyContainer()
    }

    fun deactivate() {
        active = false
    }

    /**
     * Adds the configured left margin, in pixels, to the first row of items only, and only when
     * leftMargin is positive and an adapter is set.
     */
    class LeftMarginItemDecoration(private val moduleConfiguration: ModuleItemConfiguration) : RecyclerView.ItemDecoration() {
        private val unitDisplay = TransformationUnitDisplay()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val adapter = parent.adapter
            if (adapter != null && moduleConfiguration.leftMargin > 0) {
                val leftMargin = unitDisplay.toPixels(moduleConfiguration.leftMargin)
                if (parent.layoutManager is LinearLayoutManager) {
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = leftMargin
                    }
                }
                // GridLayoutManager extends LinearLayoutManager, so both checks run for a grid.
                // With spanCount 3, positions 0, 1 and 2 get the margin, and position 0 gets it
                // through both checks.
                if (parent.layoutManager is GridLayoutManager) {
                    val numItems = adapter.itemCount
                    val layoutManager = parent.layoutManager as GridLayoutManager
                    val numColumns = layoutManager.spanCount
                    if (parent.getChildAdapterPosition(view) < numColumns) {
                        outRect.left = leftMargin
                    }
                }
            }
        }
    }

}

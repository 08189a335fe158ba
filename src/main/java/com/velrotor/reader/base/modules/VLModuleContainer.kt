/*
 * Base fragment that reads module configurations from its arguments and has its view model build
 * the modules. It shows them through a VLModuleAdapter in a RecyclerView and wires each module's
 * event flows to the swipe-refresh layout. onViewCreated must run first: it creates the adapter,
 * starts collecting the flows and loads content. It also gates visibility updates with isLoading
 * and visibleModuleCount. Modules later report back through onVisibilityChanged, which adds a
 * module to the adapter when it needs swipe to refresh and removes it otherwise. Subclasses supply
 * the views by overriding getRecyclerView and getRefreshLayout.
 */
package com.velrotor.reader.base.modules

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @suppress
 *
 * This is the base container for managing modules and their view models inside a recycler view
 */
public abstract class VLModuleContainer : BaseFragment() {
    /**
     * Created on first access, which happens in onViewCreated through setupModules; refreshModules
     * and updateAllVisibility read its listOfModules afterwards.
     */
    internal val containerViewModel by lazy { createViewModel(VLModuleContainerViewModel::class.java) }
    private var configurations: List<ModuleItemConfiguration>? = null
    private var regionItemConfiguration: RegionItemConfiguration? = null
    private var tabbarItemConfiguration: TabbarItemConfiguration? = null

    /**
     * Starts true so onVisibilityChanged applies no adapter changes before onViewCreated has
     * counted the visible overlays.
     */
    private var isLoading = true
    /**
     * Number of modules whose overlay was visible at setup; onVisibilityChanged counts it down and
     * clears isLoading at 0. For example, with two overlays, two qualifying calls take it 2 to 1
     * to 0.
     */
    private var visibleModuleCount = 0

    /**
     * Both return null by default, in which case the layout, adapter and refresh wiring are
     * skipped through the safe calls.
     */
    public open fun getRecyclerView(): RecyclerView? = null
    public open fun getRefreshLayout(): SwipeRefreshLayout? = null

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    public lateinit var moduleAdapter: VLModuleAdapter

    /**
     * Collection runs in lifecycleScope, so each listener ends with the fragment's lifecycle;
     * onViewCreated calls it once per module.
     */
    private fun listenForModuleLoadingIndicator(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        module
            .loadingEventsFlow
            .onEach { onLoadingIndicatorChanged(it) }
            .launchIn(lifecycleScope)
    }

    /**
     * Lets a module switch the pull gesture on or off; onViewCreated starts it disabled.
     */
    private fun listenForRefreshLayoutEnabled(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        module
            .swipeEventsFlow
            .onEach { getRefreshLayout()?.isEnabled = it }
            .launchIn(lifecycleScope)
    }

    private fun listenForRefreshingFromModule(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        module
            .refreshingEventsFlow
            .onEach { getRefreshLayout()?.isRefreshing = it }
            .launchIn(lifecycleScope)
    }

    /**
     * Empty hook for subclasses that receives each value emitted by a module's loadingEventsFlow.
     */
    public open fun onLoadingIndicatorChanged(state: Int) {
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // "configuration.key" and "parent.configuration.key" are required, because the !! in the
        // setupModules call throws when either is absent; the region item is optional and may stay
        // null.
        configurations = arguments?.getSerializable("configuration.key") as List<ModuleItemConfiguration>?
        if (arguments?.getSerializable("region_item.configuration.key") != null) {
            regionItemConfiguration = arguments?.getSerializable("region_item.configuration.key") as RegionItemConfiguration
        }
        if (arguments?.getSerializable("parent.configuration.key") != null) {
            tabbarItemConfiguration = arguments?.getSerializable("parent.configuration.key") as TabbarItemConfiguration
        }

        val moduleListRecyclerView = getRecyclerView()
        val layoutManager = LinearLayoutManager(context)

        moduleAdapter = VLModuleAdapter()
        moduleAdapter.attachActivity(requireActivity())

        // A single module is laid out horizontally and flagged fillContainer, while zero or
        // several modules stack vertically.
        if (configurations?.size == 1) {
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            configurations!![0].fillContainer = true
        } else {
            layoutManager.orientation = LinearLayoutManager.VERTICAL
        }

        moduleListRecyclerView?.layoutManager = layoutManager
        moduleListRecyclerView?.adapter = moduleAdapter

        containerViewModel.setupModules(
            configurations!!,
            regionItemConfiguration,
            tabbarItemConfiguration!!,
            this@VLModuleContainer,
        )

        // Reset before counting so that only modules with an overlay visible at setup keep the
        // container loading.
        isLoading = false

        containerViewModel.listOfModules.forEach { module ->
            module.moduleContainer = this@VLModuleContainer
            listenForModuleLoadingIndicator(module)
            listenForRefreshingFromModule(module)
            listenForRefreshLayoutEnabled(module)
            // Each visible overlay raises the count that onVisibilityChanged later counts down.
            if (module.isOverlayVisible()) {
                isLoading = true
                ++visibleModuleCount
            }
            Logging.debug(this@VLModuleContainer, "** module in list: {$module}")
        }

        // Load the content of each module, one after another
        lifecycleScope.launch(Dispatchers.Default) {
            containerViewModel.listOfModules.forEach {
                it.loadContent()
                delay(50L)
            }
        }

        // Update module visibility
        if (isLoading) {
            lifecycleScope.launch(Dispatchers.Default) {
                delay(50L)
                isLoading = false
                updateAllVisibility()
                withContext(Dispatchers.Main) {
                    moduleListRecyclerView?.scrollToPosition(0)
                }
            }
        }

        getRefreshLayout()?.apply {
            // Stays disabled until a module's swipeEventsFlow enables it.
            isEnabled = false
            setOnRefreshListener {
                refreshModules(this@VLModuleContainer)
            }
        }
    }

    /**
     * The network check is made once per module: with a network the module restarts through
     * onAttach, and without one only its stopRefreshing is called.
     */
    private fun refreshModules(container: VLModuleContainer) {
        container.containerViewModel.listOfModules.forEach {
            if (NetworksUtility.isNetworkAvailable()) {
                it.onAttach()
            } else {
                it.stopRefreshing()
            }
        }
    }

    /**
     * Does nothing while loading. Otherwise it visits the modules on a background dispatcher and
     * runs one of two closures on the main thread for each module, chosen by needsSwipeToRefresh.
     */
    private fun updateAllVisibility() {
        if (isLoading) {
            return
        }

        lifecycleScope.launch(Dispatchers.Default) {
            containerViewModel.listOfModules.forEach { module ->
                if (module.needsSwipeToRefresh()) {
                    withContext(
                        Dispatchers.Main,
                        VLModuleContainerUpdateAllVisibilityClosure1x1x1(this@VLModuleContainer, module),
                    )
                } else {
                    withContext(
                        Dispatchers.Main,
                        VLModuleContainerUpdateAllVisibilityClosure1x1x2(this@VLModuleContainer, module),
                    )
                }
            }
        }
    }

    /**
     *  Handle visibility of the module overlay
     *  This may include show or hide the module
     *
     */
    public fun onVisibilityChanged(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        // Only a module that reports both a visible overlay and a need for swipe to refresh counts
        // down the pending overlays.
        if (module.isOverlayVisible()) {
            if (module.needsSwipeToRefresh()) {
                --visibleModuleCount
                if (visibleModuleCount == 0) {
                    isLoading = false
                }
            }
        }

        // Until the count reaches zero, no change reaches the adapter.
        if (isLoading) {
            return
        }

        // Update view on the UI thread
        lifecycleScope.launch(Dispatchers.Main) {
            // If we need swipe to refresh, then we should be visible
            if (module.needsSwipeToRefresh()) {
                // Adapter changes are made on the main thread.
                moduleAdapter.addModule(module)
            } else {
                moduleAdapter.removeModule(module)
            }
        }
    }

    public companion object
}

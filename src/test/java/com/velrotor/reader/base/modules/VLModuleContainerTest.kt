/*
 * Runs a real VLModuleContainer fragment with test modules on a Robolectric activity.
 * FragmentHostApplication answers the Hilt entry point the fragment reads, and ModulesContainer
 * supplies a factory-built view model and the list layout. LineModule shows only once it enables
 * swipe. The test registers modules under type names, passes their configurations as fragment
 * arguments and waits with awaitMain for the list to fill. It then checks the order, the skipping
 * of unknown and empty modules, and that a pull-to-refresh reaches every module and drops one
 * whose content goes away.
 */
package com.velrotor.reader.base.modules

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.model.json.modules.MyDownloadsItemConfiguration
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import dk.velrotor.news_modules.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import javax.inject.Provider

/** The Hilt application's part that a Hilt fragment reads before any injection (the object graph comes with the start). */
class FragmentHostApplication : android.app.Application(), GeneratedComponentManager<Any> {
    override fun generatedComponent(): Any = object : GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
        override fun getDisableFragmentGetContextFix() = emptySet<Boolean>()
    }
}

/** A module that shows a line once it has content; pull-to-refresh may take its content away. */
class LineModule(private val line: Int, private val hasContent: Boolean) : VLModule<ModuleViewHolder, ModuleItemConfiguration>() {
    /**
     * Counts onSwipeToRefresh calls, so the test can check that each module received the refresh.
     */
    var refreshes = 0
    /**
     * Set to false before a refresh to make the module lose its content, since the next refresh
     * then turns swipe off.
     */
    var contentAfterRefresh = true

    /**
     * A module with content shows only after loadContent enables swipe; with hasContent false this
     * never happens, and the container leaves it out.
     */
    override suspend fun loadContent() { if (hasContent) enableSwipe() }
    /**
     * swipeEnabled is recomputed from both flags, and notifyContainer makes the container re-read
     * it, which is how a module disappears after a refresh.
     */
    override fun onSwipeToRefresh() { refreshes++; swipeEnabled = hasContent && contentAfterRefresh; notifyContainer() }
    /**
     * The view type is the line number, so the adapter's view types list the shown modules by
     * line, for example [3, 1].
     */
    override fun getViewType() = line
    /**
     * A bare TextView is enough, since bindViewHolder only sets its text.
     */
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup) = object : ModuleViewHolder(TextView(parent.context)) {}
    override fun bindViewHolder(holder: ModuleViewHolder, position: Int) { (holder.view as TextView).text = "line $line" }
}

/** The container as ModulesListFragment lays it out, its view model built as the object graph builds it. */
class ModulesContainer(private val factory: VLModuleFactory) : VLModuleContainer() {
    /**
     * No injection runs here; the view model comes from defaultViewModelProviderFactory instead.
     */
    override fun inject() = Unit
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() = viewModelFactory {
        // Builds the view model through the generated factory and members injector, using the
        // test's module factory and ContextHolder's app resources, so ContextHolder must exist
        // before the view model is first requested.
        initializer { VLModuleContainerViewModel_Factory.newInstance(factory).also { VLModuleContainerViewModel_MembersInjector.injectAppResources(it, ContextHolder.instance.appResources) } }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.modules_list_fragment, container, false)
    /**
     * Both getters return null until the fragment's view exists; the test uses them only after
     * commitNow.
     */
    override fun getRecyclerView() = view?.findViewById<RecyclerView>(R.id.recycler_view)
    override fun getRefreshLayout() = view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
}

/** Runs the main looper until [until] holds (at most 5 s), while the modules' background work goes on. */
fun awaitMain(until: () -> Boolean) {
    val end = System.currentTimeMillis() + 5_000
    // The condition is checked after each idle, so even a condition that is already true gets one
    // pass of the looper; on timeout the function returns silently and the next assertion fails.
    while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); if (until()) return; Thread.sleep(10) }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = FragmentHostApplication::class)
class VLModuleContainerTest {

    /**
     * The view types of the adapter's items in order, which for LineModule are the line numbers
     * shown.
     */
    private fun ModulesContainer.lines() = (0 until moduleAdapter.itemCount).map { moduleAdapter.getItemViewType(it) }

    @Test
    fun theConfiguredModulesWithContentShowInOrderAndPullToRefreshReachesThem() {
        // Built before the container is added, because the container's view model factory reads
        // ContextHolder.instance.
        ContextHolder(RuntimeEnvironment.getApplication())
        val first = LineModule(1, true)
        val empty = LineModule(2, false)
        val third = LineModule(3, true)
        val factory = VLModuleFactory().apply {
            registerModule("first", Provider { first }); registerModule("empty", Provider { empty }); registerModule("third", Provider { third })
        }
        // The order is third, unknown, empty, first; no module is registered for unknown, and
        // empty never has content.
        val configurations = arrayListOf("third", "unknown", "empty", "first").map { type -> MyDownloadsItemConfiguration().apply { this.type = type } }
        val container = ModulesContainer(factory).apply {
            arguments = bundleOf("configuration.key" to ArrayList(configurations),
                "parent.configuration.key" to TabbarItemConfiguration("kiosk", null, null, configurations, null, null, null, null, null))
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, but the modules load in the background, hence
        // the wait below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, container).commitNow()

        awaitMain { container.lines().size == 2 }
        // The modules appear in configuration order, with the unknown type dropped and the empty
        // module hidden.
        assertEquals(listOf(3, 1), container.lines())
        // The view model still holds every module the factory built, the empty one included, in
        // configuration order.
        assertEquals(listOf(third, empty, first), container.containerViewModel.listOfModules)

        first.contentAfterRefresh = false
        // SwipeRefreshLayout keeps its listener in a private field, read here by reflection so the
        // refresh runs as a user's pull would, without a touch gesture.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(container.getRefreshLayout()) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        awaitMain { container.lines().size == 1 }
        // Each module, the hidden one included, is refreshed exactly once; first then turns swipe
        // off and is removed, leaving only third.
        assertEquals(listOf(1, 1, 1), listOf(first, empty, third).map { it.refreshes })
        assertEquals(listOf(3), container.lines())
    }
}

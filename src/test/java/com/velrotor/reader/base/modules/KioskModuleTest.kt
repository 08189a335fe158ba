package com.velrotor.reader.base.modules

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.upstream.cache.Cache
import com.velrotor.reader.R
import com.velrotor.reader.base.di.CoreEntryPoint
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.model.json.modules.MyDownloadsItemConfiguration
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.preferences.AppPrefs
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import javax.inject.Provider

/** The reader's application as the module tests need it: its statics, what a Hilt fragment reads, the audio cache of the player. */
class KioskHostApplication : com.velrotor.reader.Application(), GeneratedComponentManager<Any> {
    /**
     * Tests that play audio set this before the player asks the entry point; reading it unset
     * throws.
     */
    lateinit var cache: Cache
    /**
     * No auth provider is registered at start; the tests pass authenticateManager in themselves.
     */
    override fun registerAuthProvider() = Unit
    override fun generatedComponent(): Any =
        object : GeneratedComponent, CoreEntryPoint, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
            override fun getCache() = cache
            override fun getAppPrefs() = AppPrefs.getInstance()
            // An empty set leaves Hilt's default behaviour of the fragment context fix in place.
            override fun getDisableFragmentGetContextFix() = emptySet<Boolean>()
        }
}

/** A kiosk module in a module list, as a kiosk tab shows it, in the app's theme, on Wi-Fi, against the content stand-in. */
@Config(application = KioskHostApplication::class)
abstract class KioskModuleTest : StandInTest() {
    protected val app get() = RuntimeEnvironment.getApplication() as KioskHostApplication
    protected lateinit var openCatalogHelper: OpenCatalogHelper

    @Before
    fun joinOpening() {
        openCatalogHelper = OpenCatalogHelper(appResources, Navigator(app), AppPrefs.getInstance(), contentApi, authenticateManager)
        // On Wi-Fi a download starts without the mobile network dialog.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    /** Lists [module] (configured by [configuration]) with a module that has nothing to show; the list of one module would fill the screen. */
    @Suppress("UNCHECKED_CAST")
    protected fun host(module: VLModule<*, *>, configuration: ModuleItemConfiguration): ModulesContainer {
        val factory = VLModuleFactory().apply {
            // The module type comes from the configuration, so it must be set; the cast matches
            // registerModule's exact generic type.
            registerModule(configuration.type!!, Provider { module as VLModule<ModuleViewHolder, ModuleItemConfiguration> })
            // A module with no content stays out of the list, so the adapter ends up with one
            // item.
            registerModule("empty", Provider { LineModule(0, false) })
        }
        // The same list is passed as the container's and its parent tab's configurations.
        val configurations = listOf(configuration, MyDownloadsItemConfiguration().apply { type = "empty" })
        val container = ModulesContainer(factory).apply {
            arguments = bundleOf("configuration.key" to ArrayList(configurations),
                "parent.configuration.key" to TabbarItemConfiguration("kiosk", null, null, configurations, null, null, null, null, null))
        }
        // The theme is set before setup so the module views inflate with its attributes.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).apply { get().setTheme(R.style.NewsProdAppTheme) }.setup().get()
        // commitNow so the container's view exists when this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, container).commitNow()
        return container
    }

    /** The holder of the module the list shows, once it shows it. */
    @Suppress("UNCHECKED_CAST")
    protected fun <H : ModuleViewHolder> ModulesContainer.shown(): H {
        // A holder exists only after layout, so the item count alone is not enough to wait for.
        await { moduleAdapter.itemCount == 1 && getRecyclerView()!!.findViewHolderForAdapterPosition(0) != null }
        return getRecyclerView()!!.findViewHolderForAdapterPosition(0) as H
    }

    /** The card at [position] of a list in a module, scrolled into view. */
    protected fun RecyclerView.card(position: Int): View {
        // A RecyclerView only has holders for laid-out positions, so the card is scrolled in
        // first.
        scrollToPosition(position)
        await { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Runs the main looper until [done] (at most 10 s), while background work goes on. */
    protected fun await(done: () -> Boolean) {
        // On timeout this returns without failing; the caller's next step reports it.
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            // Main looper work runs here, while the sleep lets background threads progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The next screen the app starts, once it starts one. */
    protected fun started(): Intent {
        var intent: Intent? = null
        // nextStartedActivity hands out each intent once, so the one seen is kept rather than read
        // again.
        await { shadowOf(app).nextStartedActivity.also { intent = it } != null }
        assertNotNull("no screen started", intent)
        return intent!!
    }
}

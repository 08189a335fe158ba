package dk.velrotor

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.ModulesContainer
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import com.velrotor.reader.base.utils.UserConfig
import javax.inject.Provider
import org.robolectric.Robolectric

/**
 * Hosts the modules in the module list of a kiosk tab (tab bar id 1, its region 1 of velrotor/daily picked) in a resumed
 * activity, each module registered under its configuration's type as the object graph registers it.
 */
@Suppress("UNCHECKED_CAST")
fun hostKioskModules(vararg modules: Pair<ModuleItemConfiguration, VLModule<*, *>>): ModulesContainer {
    // Each module is registered under its configuration's type; its provider returns the given
    // instance.
    val factory = VLModuleFactory()
    modules.forEach { (configuration, module) ->
        factory.registerModule(configuration.type!!, Provider { module as VLModule<ModuleViewHolder, ModuleItemConfiguration> })
    }
    // The tab lists the configurations in the order given.
    val configurations = ArrayList(modules.map { it.first })
    val region = RegionItemConfiguration(1, null, "Daily", listOf("velrotor/daily"), null, null, null, null, null)
    // Selects region 1 under tab id "1", matching the region and tab built here.
    UserConfig.setSelectedRegionId(1, "1")
    val container = ModulesContainer(factory).apply {
        arguments = bundleOf("configuration.key" to configurations, "region_item.configuration.key" to region,
            "parent.configuration.key" to TabbarItemConfiguration("kiosk", null, listOf(region), configurations, null, null, 1, null, null))
    }
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    // commitNow() attaches the container before it is returned.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, container).commitNow()
    return container
}

/** The view of the module shown at [position] of the list, once shown. */
fun ModulesContainer.shownModule(position: Int = 0): View {
    // A holder at [position] exists only once the item is bound and laid out. After a time-out the
    // !! below fails.
    awaitMain { getRecyclerView()?.findViewHolderForAdapterPosition(position) != null }
    return getRecyclerView()!!.findViewHolderForAdapterPosition(position)!!.itemView
}

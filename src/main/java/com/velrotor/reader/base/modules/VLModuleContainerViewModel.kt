/*
 * Builds the container's module list from module configurations. Each module is linked to its
 * region, its tab bar item, the hosting fragment's lifecycle scope, child fragment manager and
 * view lifecycle owner, and this view model's dialog helper. appResources must be set before
 * setupModules runs, and listOfModules can only be read after that call.
 */
package com.velrotor.reader.base.modules

import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import com.velrotor.reader.base.modules.types.DefaultModuleUtil
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

class VLModuleContainerViewModel(private val moduleFactory: VLModuleFactory) : BaseViewModel<Any>() {

    lateinit var listOfModules: List<VLModule<ModuleViewHolder, ModuleItemConfiguration>>

    lateinit var appResources: AppResources

    fun setupModules(modulesConfiguration: List<ModuleItemConfiguration>, configuration: RegionItemConfiguration?, parentItemConfiguration: TabbarItemConfiguration, fragment: VLModuleContainer) {
        // Configurations whose type the factory maps to no module are dropped, and a null type
        // throws.
        modulesConfiguration.mapNotNull {
            moduleFactory.getModule(it.type!!).apply {
                this?.moduleConfiguration = DefaultModuleUtil(appResources).withDefaultTitle(it)
                this?.regionConfiguration = configuration
                this?.tabbarItemConfiguration = parentItemConfiguration
                this?.fragmentLifecycleScope = fragment.lifecycleScope
                this?.fragmentManager = fragment.childFragmentManager
                this?.fragmentLifecycleOwner = fragment.viewLifecycleOwner
                this?.dialogHelper = this@VLModuleContainerViewModel.dialogHelper
            }
        }.also {
            listOfModules = it.toMutableList()
        }

        // Each module gets ten times its index, so the first gets 0, the second 10 and the third
        // 20.
        var margin = 0
        listOfModules.forEach { module ->
            module.moduleHeight = margin
            margin += 10
        }
    }
}

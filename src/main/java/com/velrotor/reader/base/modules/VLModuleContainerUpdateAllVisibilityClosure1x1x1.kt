/*
 * Adds the given module to the container's module adapter when invoked as a suspend block; the
 * body does not use the coroutine scope passed in.
 */
package com.velrotor.reader.base.modules

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import kotlinx.coroutines.CoroutineScope

// Shows the module in the container's adapter
internal class VLModuleContainerUpdateAllVisibilityClosure1x1x1(
    private val container: VLModuleContainer,
    private val module: VLModule<ModuleViewHolder, ModuleItemConfiguration>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        container.moduleAdapter.addModule(module)
    }
}

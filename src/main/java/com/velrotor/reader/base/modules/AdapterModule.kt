/*
 * Wraps a module for VLModuleAdapter, keyed by moduleHeight read once at creation.
 */
package com.velrotor.reader.base.modules

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class AdapterModule(val module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {

    val sortIndex = module.moduleHeight

}

package com.velrotor.reader.base.model.json.configuration

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

/**
 * Module configuration that carries its settings as a raw map.
 */
class CustomModuleConfiguration(
        val mapOfConfigurations: Map<*, *>
) : ModuleItemConfiguration()

/*
 * Registry from type string to module provider, filled by registerModule and read by getModule; a
 * later registration of the same type replaces the earlier provider.
 */
package com.velrotor.reader.base.modules.factory

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.Logging
import javax.inject.Provider

class VLModuleFactory {

      private val moduleProviders = mutableMapOf<String, Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>>()

      fun getModule(type: String): VLModule<ModuleViewHolder, ModuleItemConfiguration>? {
          try {
              // An unknown type, or any exception thrown by the provider, is logged at debug level
              // and yields null, so callers must handle a missing module.
              return moduleProviders[type]!!.get()
          } catch (e: Exception) {
              Logging.debug(this, "VLModuleFactory Couldn't find module for type $type")
              return null
          }
      }

      fun registerModule(type: String, module: Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>) {
          moduleProviders[type] = module
      }
  }

/*
 * Provides the string key that the VLModuleContainerViewModel module supplies, and rejects a null
 * key.
 */
package com.velrotor.reader.base.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VLModuleContainerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provideKey();
  }

  public static String provideKey() {
    return Preconditions.checkNotNullFromProvides(VLModuleContainerViewModel_HiltModules.KeyModule.provide());
  }
}

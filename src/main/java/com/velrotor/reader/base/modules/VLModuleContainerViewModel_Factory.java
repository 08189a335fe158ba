/*
 * Builds a VLModuleContainerViewModel from a VLModuleFactory that is looked up through its
 * provider.
 */
package com.velrotor.reader.base.modules;

import com.velrotor.reader.base.modules.factory.VLModuleFactory;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class VLModuleContainerViewModel_Factory implements Factory<VLModuleContainerViewModel> {
  private final Provider<VLModuleFactory> vlModuleFactoryProvider;

  public VLModuleContainerViewModel_Factory(Provider<VLModuleFactory> vlModuleFactoryProvider) {
    this.vlModuleFactoryProvider = vlModuleFactoryProvider;
  }

  @Override
  public VLModuleContainerViewModel get() {
    // Each get() creates a new view model and asks the provider again for the factory.
    return newInstance(vlModuleFactoryProvider.get());
  }

  public static VLModuleContainerViewModel newInstance(VLModuleFactory vlModuleFactory) {
    return new VLModuleContainerViewModel(vlModuleFactory);
  }
}

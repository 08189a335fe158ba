package com.velrotor.reader.base.modules;

import com.velrotor.reader.base.modules.factory.VLModuleFactory;

import dagger.internal.Factory;

public final class VLModuleContainerViewModel_Factory implements Factory<VLModuleContainerViewModel> {
  public static VLModuleContainerViewModel newInstance(VLModuleFactory vlModuleFactory) {
    return new VLModuleContainerViewModel(vlModuleFactory);
  }
}

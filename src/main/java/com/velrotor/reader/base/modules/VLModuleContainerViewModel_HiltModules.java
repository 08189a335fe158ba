package com.velrotor.reader.base.modules;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

/** Hilt's modules of {@link VLModuleContainerViewModel}: the key the object graph's view model factory knows it by. */
public final class VLModuleContainerViewModel_HiltModules {
  private VLModuleContainerViewModel_HiltModules() {}

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.velrotor.reader.base.modules.VLModuleContainerViewModel";
    }
  }
}

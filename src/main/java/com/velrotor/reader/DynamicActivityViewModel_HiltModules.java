package com.velrotor.reader;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

/** Hilt's modules of {@link DynamicActivityViewModel}: the key the object graph's view model factory knows it by. */
public final class DynamicActivityViewModel_HiltModules {
  private DynamicActivityViewModel_HiltModules() {}

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.velrotor.reader.DynamicActivityViewModel";
    }
  }
}

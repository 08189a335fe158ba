package com.velrotor.reader.audio.universe;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

/** Hilt's modules of {@link AudioUniverseViewModel}: the key the object graph's view model factory knows it by. */
public final class AudioUniverseViewModel_HiltModules {
  private AudioUniverseViewModel_HiltModules() {}

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.velrotor.reader.audio.universe.AudioUniverseViewModel";
    }
  }
}

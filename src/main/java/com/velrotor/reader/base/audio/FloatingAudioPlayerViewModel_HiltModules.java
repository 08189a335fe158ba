package com.velrotor.reader.base.audio;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

/** Hilt's modules of {@link FloatingAudioPlayerViewModel}: the key the object graph's view model factory knows it by. */
public final class FloatingAudioPlayerViewModel_HiltModules {
  private FloatingAudioPlayerViewModel_HiltModules() {}

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel";
    }
  }
}

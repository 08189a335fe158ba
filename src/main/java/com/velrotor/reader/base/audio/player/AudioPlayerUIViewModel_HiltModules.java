package com.velrotor.reader.base.audio.player;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

/** Hilt's modules of {@link AudioPlayerUIViewModel}: the key the object graph's view model factory knows it by. */
public final class AudioPlayerUIViewModel_HiltModules {
  private AudioPlayerUIViewModel_HiltModules() {}

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel";
    }
  }
}

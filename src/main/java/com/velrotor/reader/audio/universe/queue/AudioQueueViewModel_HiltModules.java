package com.velrotor.reader.audio.universe.queue;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

/** Hilt's modules of {@link AudioQueueViewModel}: the key the object graph's view model factory knows it by. */
public final class AudioQueueViewModel_HiltModules {
  private AudioQueueViewModel_HiltModules() {}

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.velrotor.reader.audio.universe.queue.AudioQueueViewModel";
    }
  }
}

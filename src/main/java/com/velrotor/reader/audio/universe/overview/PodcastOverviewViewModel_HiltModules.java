package com.velrotor.reader.audio.universe.overview;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

/** Hilt's modules of {@link PodcastOverviewViewModel}: the key the object graph's view model factory knows it by. */
public final class PodcastOverviewViewModel_HiltModules {
  private PodcastOverviewViewModel_HiltModules() {}

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel";
    }
  }
}

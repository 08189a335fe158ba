/*
 * Provides the String key for the PodcastOverview view model by calling KeyModule.provide(). A
 * null key makes Dagger's null check throw instead of being returned.
 */
package com.velrotor.reader.audio.universe.overview;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PodcastOverviewViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provideKey();
  }

  public static String provideKey() {
    return Preconditions.checkNotNullFromProvides(PodcastOverviewViewModel_HiltModules.KeyModule.provide());
  }
}

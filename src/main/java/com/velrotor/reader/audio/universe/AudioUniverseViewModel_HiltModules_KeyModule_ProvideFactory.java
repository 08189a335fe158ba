/*
 * Returns the String key for the AudioUniverse view model from KeyModule.provide(). Dagger's null
 * check throws instead of letting a null key through.
 */
package com.velrotor.reader.audio.universe;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AudioUniverseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provideKey();
  }

  public static String provideKey() {
    return Preconditions.checkNotNullFromProvides(AudioUniverseViewModel_HiltModules.KeyModule.provide());
  }
}

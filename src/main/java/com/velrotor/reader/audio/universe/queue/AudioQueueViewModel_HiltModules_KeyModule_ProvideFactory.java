/*
 * Exposes the String from AudioQueueViewModel_HiltModules.KeyModule.provide as a Dagger Factory;
 * get and the static provideKey both return it after a non-null check.
 */
package com.velrotor.reader.audio.universe.queue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AudioQueueViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provideKey();
  }

  public static String provideKey() {
    return Preconditions.checkNotNullFromProvides(AudioQueueViewModel_HiltModules.KeyModule.provide());
  }
}

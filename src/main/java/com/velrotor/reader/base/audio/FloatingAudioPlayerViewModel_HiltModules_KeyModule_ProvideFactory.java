/*
 * Exposes the String from FloatingAudioPlayerViewModel_HiltModules.KeyModule.provide as a Dagger
 * Factory; get and provideKey both return it after a non-null check.
 */
package com.velrotor.reader.base.audio;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FloatingAudioPlayerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provideKey();
  }

  public static String provideKey() {
    return Preconditions.checkNotNullFromProvides(FloatingAudioPlayerViewModel_HiltModules.KeyModule.provide());
  }
}

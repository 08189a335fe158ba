/*
 * Supplies the String key for the DynamicActivity view model by calling KeyModule.provide(). A
 * null result is rejected through Dagger's null check instead of being returned.
 */
package com.velrotor.reader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DynamicActivityViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provideKey();
  }

  public static String provideKey() {
    return Preconditions.checkNotNullFromProvides(DynamicActivityViewModel_HiltModules.KeyModule.provide());
  }
}

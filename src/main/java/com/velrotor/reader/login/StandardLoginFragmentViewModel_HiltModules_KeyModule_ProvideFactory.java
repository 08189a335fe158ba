package com.velrotor.reader.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StandardLoginFragmentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provideKey();
  }

  public static String provideKey() {
    // Throws if the key module returns null.
    return Preconditions.checkNotNullFromProvides(StandardLoginFragmentViewModel_HiltModules.KeyModule.provide());
  }
}

/*
 * Dagger factory for UserPreferences with no dependencies. get() delegates to the static method,
 * which calls CoreModule.provideUserPreferences and throws NullPointerException when that returns
 * null.
 */
package com.velrotor.reader.base.di;

import com.velrotor.reader.base.preferences.UserPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvideUserPreferencesFactory implements Factory<UserPreferences> {
  private final CoreModule module;

  public CoreModule_ProvideUserPreferencesFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public UserPreferences get() {
    return provideUserPreferences(module);
  }

  public static UserPreferences provideUserPreferences(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserPreferences());
  }
}

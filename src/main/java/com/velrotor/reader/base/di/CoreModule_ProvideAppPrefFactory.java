/*
 * Dagger factory for AppPrefs. get() passes the held CoreModule to the static provideAppPref,
 * which calls the module's provideAppPref and throws NullPointerException instead of returning
 * null.
 */
package com.velrotor.reader.base.di;

import com.velrotor.reader.base.preferences.AppPrefs;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvideAppPrefFactory implements Factory<AppPrefs> {
  private final CoreModule module;

  public CoreModule_ProvideAppPrefFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public AppPrefs get() {
    return provideAppPref(module);
  }

  public static AppPrefs provideAppPref(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppPref());
  }
}

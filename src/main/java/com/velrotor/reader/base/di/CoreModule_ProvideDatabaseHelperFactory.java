/*
 * Dagger factory for DatabaseHelper with no dependencies. get() delegates to the static method,
 * which calls CoreModule.provideDatabaseHelper and throws NullPointerException on a null result.
 */
package com.velrotor.reader.base.di;

import com.velrotor.reader.base.database.DatabaseHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvideDatabaseHelperFactory implements Factory<DatabaseHelper> {
  private final CoreModule module;

  public CoreModule_ProvideDatabaseHelperFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public DatabaseHelper get() {
    return provideDatabaseHelper(module);
  }

  public static DatabaseHelper provideDatabaseHelper(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseHelper());
  }
}

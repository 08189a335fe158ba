/*
 * Dagger factory for VelrotorDatabase. get() takes the current Context from its provider and calls
 * CoreModule.provideRoomDatabase through the static method, which throws NullPointerException on a
 * null result. The factory holds no database itself, so each get() invokes the module again.
 */
package com.velrotor.reader.base.di;

import android.content.Context;
import com.velrotor.reader.base.database.VelrotorDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CoreModule_ProvideRoomDatabaseFactory implements Factory<VelrotorDatabase> {
  private final CoreModule module;
  private final Provider<Context> contextProvider;

  public CoreModule_ProvideRoomDatabaseFactory(CoreModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public VelrotorDatabase get() {
    return provideRoomDatabase(module, contextProvider.get());
  }

  public static VelrotorDatabase provideRoomDatabase(CoreModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideRoomDatabase(context));
  }
}

/*
 * Supplies the ExoPlayer Cache through CoreAudioModule.provideAudioCache, taking AppResources and
 * the DatabaseProvider from their providers on each get(). Each call asks both providers anew and
 * runs the module method again, because this class keeps no instance. checkNotNullFromProvides
 * turns a null from the module into a NullPointerException, so consumers never receive a null
 * Cache.
 */
package com.velrotor.reader.base.di;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.velrotor.reader.base.AppResources;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CoreAudioModule_ProvideAudioCacheFactory implements Factory<Cache> {
  private final CoreAudioModule module;
  private final Provider<AppResources> appResourcesProvider;
  private final Provider<DatabaseProvider> databaseProvider;
  public CoreAudioModule_ProvideAudioCacheFactory(CoreAudioModule module, Provider<AppResources> appResourcesProvider, Provider<DatabaseProvider> databaseProvider) {
    this.module = module;
    this.appResourcesProvider = appResourcesProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public Cache get() {
    return provideAudioCache(module, appResourcesProvider.get(), databaseProvider.get());
  }

  public static Cache provideAudioCache(CoreAudioModule instance, AppResources appResources, DatabaseProvider databaseProvider) {
    return Preconditions.checkNotNullFromProvides(instance.provideAudioCache(appResources, databaseProvider));
  }
}

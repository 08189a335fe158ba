/*
 * Supplies the ExoPlayer DownloadManager. get() reads the Context, DatabaseProvider, Cache and
 * DefaultDataSource.Factory from their providers and passes them to
 * CoreAudioModule.provideAudioDownloadManager. Each call reads all four again and runs the module
 * method anew, and the static method does the same with arguments already in hand. A null result
 * throws NullPointerException from checkNotNullFromProvides.
 */
package com.velrotor.reader.base.di;

import android.content.Context;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CoreAudioModule_ProvideAudioDownloadManagerFactory implements Factory<DownloadManager> {
  private final CoreAudioModule module;
  private final Provider<Context> contextProvider;
  private final Provider<DatabaseProvider> databaseProvider;
  private final Provider<Cache> cacheProvider;
  private final Provider<DefaultDataSource.Factory> dataSourceFactoryProvider;
  public CoreAudioModule_ProvideAudioDownloadManagerFactory(CoreAudioModule module, Provider<Context> contextProvider, Provider<DatabaseProvider> databaseProvider, Provider<Cache> cacheProvider, Provider<DefaultDataSource.Factory> dataSourceFactoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.databaseProvider = databaseProvider;
    this.cacheProvider = cacheProvider;
    this.dataSourceFactoryProvider = dataSourceFactoryProvider;
  }

  @Override
  public DownloadManager get() {
    // Java evaluates arguments left to right, so if one provider throws, the providers after it
    // are not called.
    return provideAudioDownloadManager(module, contextProvider.get(), databaseProvider.get(), cacheProvider.get(), dataSourceFactoryProvider.get());
  }

  public static DownloadManager provideAudioDownloadManager(CoreAudioModule instance, Context context, DatabaseProvider databaseProvider, Cache cache, DefaultDataSource.Factory dataSourceFactory) {
    return Preconditions.checkNotNullFromProvides(instance.provideAudioDownloadManager(context, databaseProvider, cache, dataSourceFactory));
  }
}

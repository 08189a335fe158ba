/*
 * Supplies the ExoPlayer DatabaseProvider by passing the Context from its provider to
 * CoreAudioModule.provideAudioDatabaseProvider on each get(). The cache and download-manager
 * factories take a DatabaseProvider as input. A null from the module throws NullPointerException.
 */
package com.velrotor.reader.base.di;

import android.content.Context;
import com.google.android.exoplayer2.database.DatabaseProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CoreAudioModule_ProvideAudioDatabaseProviderFactory implements Factory<DatabaseProvider> {
  private final CoreAudioModule module;
  private final Provider<Context> contextProvider;
  public CoreAudioModule_ProvideAudioDatabaseProviderFactory(CoreAudioModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseProvider get() {
    return provideAudioDatabaseProvider(module, contextProvider.get());
  }

  public static DatabaseProvider provideAudioDatabaseProvider(CoreAudioModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAudioDatabaseProvider(context));
  }
}

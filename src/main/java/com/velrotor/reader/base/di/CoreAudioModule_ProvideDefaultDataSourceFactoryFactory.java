/*
 * Supplies ExoPlayer's DefaultDataSource.Factory by passing the Context and an OkHttpClient to
 * CoreAudioModule.provideDefaultDataSourceFactory. Both are read from their providers on each
 * get(). The download manager factory takes a factory of this type. Each call runs the module
 * method again rather than reusing a result, and a null from the module throws
 * NullPointerException.
 */
package com.velrotor.reader.base.di;

import android.content.Context;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import okhttp3.OkHttpClient;

public final class CoreAudioModule_ProvideDefaultDataSourceFactoryFactory implements Factory<DefaultDataSource.Factory> {
  private final CoreAudioModule module;
  private final Provider<Context> contextProvider;
  private final Provider<OkHttpClient> clientProvider;
  public CoreAudioModule_ProvideDefaultDataSourceFactoryFactory(CoreAudioModule module, Provider<Context> contextProvider, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public DefaultDataSource.Factory get() {
    return provideDefaultDataSourceFactory(module, contextProvider.get(), clientProvider.get());
  }

  public static DefaultDataSource.Factory provideDefaultDataSourceFactory(CoreAudioModule instance, Context context, OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(instance.provideDefaultDataSourceFactory(context, client));
  }
}

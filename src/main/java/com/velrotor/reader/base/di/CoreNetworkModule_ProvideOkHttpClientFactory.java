/*
 * Dagger factory for OkHttpClient with no dependencies. get() delegates to
 * CoreNetworkModule.provideOkHttpClient, which returns OkHttpFactory.getClient(), and throws
 * NullPointerException if that is null.
 */
package com.velrotor.reader.base.di;

import okhttp3.OkHttpClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreNetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final CoreNetworkModule module;

  public CoreNetworkModule_ProvideOkHttpClientFactory(CoreNetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module);
  }

  public static OkHttpClient provideOkHttpClient(CoreNetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient());
  }
}

/*
 * Dagger factory for ContentApi. get() reads the Retrofit.Builder and AppResources providers and
 * calls CoreNetworkModule.provideContentApi through the static method, which throws
 * NullPointerException if it returns null. The module method resets the builder's base URL to
 * base_url just before building, so ContentApi gets base_url whichever API was built before it.
 */
package com.velrotor.reader.base.di;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.network.api.ContentApi;
import retrofit2.Retrofit;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CoreNetworkModule_ProvideContentApiFactory implements Factory<ContentApi> {
  private final CoreNetworkModule module;
  private final Provider<Retrofit.Builder> builderProvider;
  private final Provider<AppResources> appResourcesProvider;
  public CoreNetworkModule_ProvideContentApiFactory(CoreNetworkModule module, Provider<Retrofit.Builder> builderProvider, Provider<AppResources> appResourcesProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
    this.appResourcesProvider = appResourcesProvider;
  }

  @Override
  public ContentApi get() {
    return provideContentApi(module, builderProvider.get(), appResourcesProvider.get());
  }

  public static ContentApi provideContentApi(CoreNetworkModule instance, Retrofit.Builder builder, AppResources appResources) {
    return Preconditions.checkNotNullFromProvides(instance.provideContentApi(builder, appResources));
  }
}

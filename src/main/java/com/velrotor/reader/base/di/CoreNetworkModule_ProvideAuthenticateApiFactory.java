/*
 * Dagger factory for AuthenticateApi. get() pulls the shared Retrofit.Builder and AppResources
 * from their providers and passes them to CoreNetworkModule.provideAuthenticateApi through the
 * static method, which throws NullPointerException on a null result. That module method sets
 * base_url on the builder it receives and builds at once. The base URL left on the shared builder
 * afterwards therefore depends on which API factory ran last.
 */
package com.velrotor.reader.base.di;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateApi;
import retrofit2.Retrofit;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CoreNetworkModule_ProvideAuthenticateApiFactory implements Factory<AuthenticateApi> {
  private final CoreNetworkModule module;
  private final Provider<Retrofit.Builder> builderProvider;
  private final Provider<AppResources> appResourcesProvider;
  public CoreNetworkModule_ProvideAuthenticateApiFactory(CoreNetworkModule module, Provider<Retrofit.Builder> builderProvider, Provider<AppResources> appResourcesProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
    this.appResourcesProvider = appResourcesProvider;
  }

  @Override
  public AuthenticateApi get() {
    return provideAuthenticateApi(module, builderProvider.get(), appResourcesProvider.get());
  }

  public static AuthenticateApi provideAuthenticateApi(CoreNetworkModule instance, Retrofit.Builder builder, AppResources appResources) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthenticateApi(builder, appResources));
  }
}

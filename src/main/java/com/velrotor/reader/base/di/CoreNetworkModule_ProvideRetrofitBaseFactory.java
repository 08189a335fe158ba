/*
 * Dagger factory for the shared Retrofit.Builder. Each get() resolves four values from its
 * providers: an OkHttpClient, AppResources, a Moshi.Builder and AppPrefs. It passes them with the
 * module to CoreNetworkModule.provideRetrofitBase through the static method, which throws
 * NullPointerException on a null result. The builder it returns already has the client, the
 * base_url address and a Moshi converter set; the API factories take it from there and call
 * build().
 */
package com.velrotor.reader.base.di;

import com.squareup.moshi.Moshi;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.preferences.AppPrefs;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CoreNetworkModule_ProvideRetrofitBaseFactory implements Factory<Retrofit.Builder> {
  private final CoreNetworkModule module;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<AppResources> appResourcesProvider;
  private final Provider<Moshi.Builder> moshiBuilderProvider;
  private final Provider<AppPrefs> appPrefsProvider;
  public CoreNetworkModule_ProvideRetrofitBaseFactory(CoreNetworkModule module, Provider<OkHttpClient> clientProvider, Provider<AppResources> appResourcesProvider, Provider<Moshi.Builder> moshiBuilderProvider, Provider<AppPrefs> appPrefsProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.moshiBuilderProvider = moshiBuilderProvider;
    this.appPrefsProvider = appPrefsProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // All four providers are read again on every call, in the parameter order of
    // provideRetrofitBase.
    return provideRetrofitBase(module, clientProvider.get(), appResourcesProvider.get(), moshiBuilderProvider.get(), appPrefsProvider.get());
  }

  public static Retrofit.Builder provideRetrofitBase(CoreNetworkModule instance, OkHttpClient client, AppResources appResources, Moshi.Builder moshiBuilder, AppPrefs appPrefs) {
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofitBase(client, appResources, moshiBuilder, appPrefs));
  }
}

/*
 * Hilt module in the singleton component that builds the network stack in three steps. First comes
 * an OkHttpClient from OkHttpFactory. Next is one shared Retrofit.Builder wired to that client and
 * a Moshi converter. Last come the API interfaces, each built from that builder after its base URL
 * is set again. Every provider is @Singleton, so the builder and each API are made once per
 * component.
 */
package com.velrotor.reader.base.di

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.authenticate.AuthenticateApi
import com.velrotor.reader.base.network.OkHttpFactory
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.network.api.CacheApi
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.preferences.AppPrefs
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** The HTTP client and the Retrofit APIs of the app's servers, at the base URLs of the resources (see [URLHelper]). */
@Module
@InstallIn(SingletonComponent::class)
class CoreNetworkModule {

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpFactory.getClient()

    /**
     * The base URL set here is replaced by each API provider below. KotlinJsonAdapterFactory is
     * appended to the injected Moshi.Builder, after any factories already on it, which Moshi
     * consults first.
     */
    @Provides
    @Singleton
    fun provideRetrofitBase(client: OkHttpClient, appResources: AppResources, moshiBuilder: Moshi.Builder, appPrefs: AppPrefs): Retrofit.Builder =
        Retrofit.Builder()
            .client(client)
            .baseUrl(URLHelper.prepareUrl(appResources.getString(R.string.base_url)))
            .addConverterFactory(MoshiConverterFactory.create(moshiBuilder.add(KotlinJsonAdapterFactory()).build()))

    @Provides
    @Singleton
    fun provideContentApi(builder: Retrofit.Builder, appResources: AppResources): ContentApi =
        builder.baseUrl(URLHelper.prepareUrl(appResources.getString(R.string.base_url))).build().create(ContentApi::class.java)

    /**
     * CacheApi is the one API here built on cache_base_url. Because baseUrl is called on the
     * shared builder right before build(), each API gets its own URL, and the builder keeps
     * whichever URL was set last.
     */
    @Provides
    @Singleton
    fun provideCacheApi(builder: Retrofit.Builder, appResources: AppResources): CacheApi =
        builder.baseUrl(URLHelper.prepareUrl(appResources.getString(R.string.cache_base_url))).build().create(CacheApi::class.java)

    @Provides
    @Singleton
    fun provideAuthenticateApi(builder: Retrofit.Builder, appResources: AppResources): AuthenticateApi =
        builder.baseUrl(URLHelper.prepareUrl(appResources.getString(R.string.base_url))).build().create(AuthenticateApi::class.java)
}

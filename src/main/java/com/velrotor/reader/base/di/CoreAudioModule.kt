/*
 * Hilt creates each binding once per application. One StandaloneDatabaseProvider holds the index
 * of both the SimpleCache and the DownloadManager. The manager's downloads land in the same cache
 * the player reads. Downloads fetch through the DefaultDataSource.Factory, which wraps an
 * OkHttpDataSource over the client named "audio".
 */
package com.velrotor.reader.base.di

import android.content.Context
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.preferences.UserPreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.io.File
import java.util.concurrent.Executors
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.Credentials
import okhttp3.OkHttpClient

/** ExoPlayer's audio cache (downloads are never evicted), its database and the download manager writing into it, reading through the audio HTTP client. */
@Module
@InstallIn(SingletonComponent::class)
class CoreAudioModule {

    @Provides
    @Singleton
    fun provideAudioDatabaseProvider(context: Context): DatabaseProvider = StandaloneDatabaseProvider(context)

    /**
     * The directory comes from ContextHolder.instance, so a ContextHolder must exist before Cache
     * is first injected; otherwise the lateinit read throws.
     */
    @Provides
    @Singleton
    fun provideAudioCache(appResources: AppResources, databaseProvider: DatabaseProvider): Cache =
        SimpleCache(File(ContextHolder.instance.context.filesDir, "audio"), NoOpCacheEvictor(), databaseProvider)

    /**
     * The fixed pool of two threads is the manager's executor, so at most two downloads run at
     * once.
     */
    @Provides
    @Singleton
    fun provideAudioDownloadManager(context: Context, databaseProvider: DatabaseProvider, cache: Cache,
                                    dataSourceFactory: DefaultDataSource.Factory): DownloadManager =
        DownloadManager(context, databaseProvider, cache, dataSourceFactory, Executors.newFixedThreadPool(2))

    /** The app's client, sending the signed-in user's credentials (HTTP basic) with audio requests. */
    @Provides
    @Singleton
    @Named("audio")
    fun getAudioHttpClient(client: OkHttpClient, userPreferences: UserPreferences): OkHttpClient =
        client.newBuilder().addInterceptor { chain ->
            val username = userPreferences.username
            // Both values are read on each request, so signing in or out takes effect from the
            // next request. If either is null or empty, the request goes out without an
            // Authorization header.
            val password = userPreferences.password
            chain.proceed(
                if (username.isNullOrEmpty() || password.isNullOrEmpty()) chain.request()
                else chain.request().newBuilder().header("Authorization", Credentials.basic(username, password)).build()
            )
        }.build()

    /**
     * Http and https URIs go through OkHttp with the credentialed audio client; DefaultDataSource
     * handles other schemes itself.
     */
    @Provides
    @Singleton
    fun provideDefaultDataSourceFactory(context: Context, @Named("audio") client: OkHttpClient): DefaultDataSource.Factory =
        DefaultDataSource.Factory(context, OkHttpDataSource.Factory(client))
}

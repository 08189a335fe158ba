/*
 * Tells Hilt how to build the app-wide core services in the singleton component. Bindings marked
 * @Singleton are built once per component and shared, while the others run their method on every
 * injection. Unscoped bindings that call getInstance() hand out whatever that method returns.
 * Moshi.Builder is unscoped, so each injection gets a new builder and adapters added by one
 * consumer do not reach another.
 */
package com.velrotor.reader.base.di

import android.app.Application
import android.content.Context
import androidx.room.Room
import com.squareup.moshi.Moshi
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.VolatileResources
import com.velrotor.reader.base.utils.storage.Storage
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** The app's context holder, resources, preferences, databases, storage and navigator. */
@Module
@InstallIn(SingletonComponent::class)
class CoreModule {

    @Provides
    @Singleton
    fun provideContextHolder(application: Application): ContextHolder = ContextHolder(application)

    @Provides
    @Singleton
    fun provideVolatileResources(context: Context): VolatileResources = VolatileResources(context)

    @Provides
    @Singleton
    fun provideAppResources(context: Context, volatileResources: VolatileResources): AppResources = AppResources(context, volatileResources)

    @Provides
    fun provideUserPreferences(): UserPreferences = UserPreferences.getInstance()

    @Provides
    fun provideDatabaseHelper(): DatabaseHelper = DatabaseHelper.getInstance()

    /**
     * One Room database per component, stored under the file name velrotor.db. build() returns
     * without opening it, and Room opens the file on first access.
     */
    @Provides
    @Singleton
    fun provideRoomDatabase(context: Context): VelrotorDatabase =
        Room.databaseBuilder(context, VelrotorDatabase::class.java, "velrotor.db").build()

    @Provides
    @Singleton
    fun provideAudioPreferences(context: Context): AudioPreferences = AudioPreferences(context)

    @Provides
    fun provideStorage(): Storage = Storage.getInstance()

    @Provides
    fun provideMoshiBuilder(): Moshi.Builder = Moshi.Builder()

    @Provides
    fun provideAppPref(): AppPrefs = AppPrefs.getInstance()

    @Provides
    @Singleton
    fun provideNavigator(context: Context): Navigator = Navigator(context)
}

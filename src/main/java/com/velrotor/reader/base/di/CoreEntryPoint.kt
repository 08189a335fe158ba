/*
 * Hilt entry point that hands the app-wide ExoPlayer cache and preferences from the singleton
 * component to classes Hilt does not inject.
 */
package com.velrotor.reader.base.di

import com.google.android.exoplayer2.upstream.cache.Cache
import com.velrotor.reader.base.preferences.AppPrefs

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface CoreEntryPoint {
    fun getCache(): Cache
    fun getAppPrefs(): AppPrefs
}

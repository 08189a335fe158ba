/*
 * Supplies the audio OkHttpClient to Dagger. get() reads the base client and UserPreferences from
 * their providers at call time and hands them to CoreAudioModule.getAudioHttpClient, so each call
 * runs the module method again. The static method lets code call the module without a factory
 * instance. A null from the module throws a NullPointerException from checkNotNullFromProvides.
 */
package com.velrotor.reader.base.di;

import com.velrotor.reader.base.preferences.UserPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import okhttp3.OkHttpClient;

public final class CoreAudioModule_GetAudioHttpClientFactory implements Factory<OkHttpClient> {
  private final CoreAudioModule module;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<UserPreferences> userPreferencesProvider;
  public CoreAudioModule_GetAudioHttpClientFactory(CoreAudioModule module, Provider<OkHttpClient> clientProvider, Provider<UserPreferences> userPreferencesProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public OkHttpClient get() {
    return getAudioHttpClient(module, clientProvider.get(), userPreferencesProvider.get());
  }

  public static OkHttpClient getAudioHttpClient(CoreAudioModule instance, OkHttpClient client, UserPreferences userPreferences) {
    return Preconditions.checkNotNullFromProvides(instance.getAudioHttpClient(client, userPreferences));
  }
}

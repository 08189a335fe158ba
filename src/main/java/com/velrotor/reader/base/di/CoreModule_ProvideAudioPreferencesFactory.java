/*
 * Dagger factory for AudioPreferences. Each get() takes a value from the Context provider and
 * calls CoreModule.provideAudioPreferences with it through the static method, which throws
 * NullPointerException when the module returns null. The factory keeps no instance of its own, so
 * every get() calls the module again.
 */
package com.velrotor.reader.base.di;

import android.content.Context;
import com.velrotor.reader.base.preferences.AudioPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CoreModule_ProvideAudioPreferencesFactory implements Factory<AudioPreferences> {
  private final CoreModule module;
  private final Provider<Context> contextProvider;

  public CoreModule_ProvideAudioPreferencesFactory(CoreModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AudioPreferences get() {
    return provideAudioPreferences(module, contextProvider.get());
  }

  public static AudioPreferences provideAudioPreferences(CoreModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAudioPreferences(context));
  }
}

/*
 * Builds a new PodcastModule on every get(). Six dependencies are pulled from their providers and
 * passed to the constructor, then an AudioPlayerManager from a seventh provider is written into
 * the instance. The static newInstance builds from already resolved values and skips that field
 * step, so a direct caller must set audioPlayerManager itself.
 */
package com.velrotor.reader.audio.universe.module;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PodcastModule_Factory implements Factory<PodcastModule> {
  private final Provider<AudioRepository> audioRepositoryProvider;
  private final Provider<AudioPreferences> audioPreferencesProvider;
  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;
  private final Provider<AppResources> appResourcesProvider;
  private final Provider<Navigator> navigatorProvider;
  private final Provider<PodcastModule.PodcastModuleClicks> moduleClicksProvider;
  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  /**
   * Stores the seven providers without calling them; nothing is resolved until get().
   */
  public PodcastModule_Factory(Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioPreferences> audioPreferencesProvider, Provider<AudioPlayerHelper> audioPlayerHelperProvider,
      Provider<AppResources> appResourcesProvider, Provider<Navigator> navigatorProvider,
      Provider<PodcastModule.PodcastModuleClicks> moduleClicksProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.audioPreferencesProvider = audioPreferencesProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.navigatorProvider = navigatorProvider;
    this.moduleClicksProvider = moduleClicksProvider;
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
  }

  @Override
  public PodcastModule get() {
    // Every provider is queried on each call, so whether instances are shared depends on the
    // providers, not on this factory.
    PodcastModule instance = newInstance(audioRepositoryProvider.get(), audioPreferencesProvider.get(),
        audioPlayerHelperProvider.get(), appResourcesProvider.get(), navigatorProvider.get(), moduleClicksProvider.get());
    // The field is written only after construction, so the PodcastModule constructor never sees
    // this AudioPlayerManager.
    PodcastModule_MembersInjector.injectAudioPlayerManager(instance, audioPlayerManagerProvider.get());
    return instance;
  }

  public static PodcastModule newInstance(AudioRepository audioRepository,
      AudioPreferences audioPreferences, AudioPlayerHelper audioPlayerHelper,
      AppResources appResources, Navigator navigator,
      PodcastModule.PodcastModuleClicks moduleClicks) {
    return new PodcastModule(audioRepository, audioPreferences, audioPlayerHelper, appResources, navigator, moduleClicks);
  }
}

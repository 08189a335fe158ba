/*
 * Creates SpecialPodcastModule instances for dependency injection. Each call to get() asks all
 * seven providers for a value, builds the module through the six-argument constructor, and then
 * sets its audioPlayerManager field through SpecialPodcastModuleInjector. The static newInstance
 * does only the construction step. A module made that way has no audio player manager until it is
 * injected separately.
 */
package at.apa.pdfwlclient.derstandard.specialpodcast;

import com.velrotor.reader.audio.universe.module.PodcastModule;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;

import dagger.internal.Provider;

public final class SpecialPodcastModuleFactory implements dagger.internal.Factory<SpecialPodcastModule> {
  private final Provider<AudioRepository> repositoryProvider;
  private final Provider<AudioPreferences> preferencesProvider;
  private final Provider<AppResources> resourcesProvider;
  private final Provider<Navigator> navigatorProvider;
  private final Provider<AudioPlayerHelper> helperProvider;
  private final Provider<PodcastModule.PodcastModuleClicks> clicksProvider;
  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  public SpecialPodcastModuleFactory(Provider<AudioRepository> repositoryProvider,
      Provider<AudioPreferences> preferencesProvider, Provider<AppResources> resourcesProvider,
      Provider<Navigator> navigatorProvider, Provider<AudioPlayerHelper> helperProvider,
      Provider<PodcastModule.PodcastModuleClicks> clicksProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.resourcesProvider = resourcesProvider;
    this.navigatorProvider = navigatorProvider;
    this.helperProvider = helperProvider;
    this.clicksProvider = clicksProvider;
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
  }

  @Override
  public SpecialPodcastModule get() {
    // Every get() builds a new module. Whether the dependencies themselves are shared depends on
    // how each provider scopes them.
    SpecialPodcastModule instance = newInstance(repositoryProvider.get(), preferencesProvider.get(),
        resourcesProvider.get(), navigatorProvider.get(), helperProvider.get(), clicksProvider.get());
    // Field injection follows construction, so the constructor runs before audioPlayerManager is
    // assigned here. The field is always set before the module is returned.
    SpecialPodcastModuleInjector.injectAudioPlayerManager(instance, audioPlayerManagerProvider.get());
    return instance;
  }

  public static SpecialPodcastModule newInstance(AudioRepository repository, AudioPreferences preferences,
      AppResources resources, Navigator navigator, AudioPlayerHelper helper,
      PodcastModule.PodcastModuleClicks clicks) {
    return new SpecialPodcastModule(repository, preferences, resources, navigator, helper, clicks);
  }
}

package at.apa.pdfwlclient.derstandard.specialpodcast;

import com.velrotor.reader.audio.universe.module.PodcastModule;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;

public final class SpecialPodcastModuleFactory implements dagger.internal.b_2<SpecialPodcastModule> {

  public static SpecialPodcastModule newInstance(AudioRepository repository, AudioPreferences preferences,
      AppResources resources, Navigator navigator, AudioPlayerHelper helper,
      PodcastModule.PodcastModuleClicks clicks) {
    return new SpecialPodcastModule(repository, preferences, resources, navigator, helper, clicks);
  }
}

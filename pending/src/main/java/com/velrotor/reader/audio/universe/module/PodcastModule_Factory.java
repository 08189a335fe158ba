package com.velrotor.reader.audio.universe.module;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;

import dagger.internal.Factory;

public final class PodcastModule_Factory implements Factory<PodcastModule> {
  public static PodcastModule newInstance(AudioRepository audioRepository,
      AudioPreferences audioPreferences, AudioPlayerHelper audioPlayerHelper,
      AppResources appResources, Navigator navigator,
      PodcastModule.PodcastModuleClicks moduleClicks) {
    return new PodcastModule(audioRepository, audioPreferences, audioPlayerHelper, appResources, navigator, moduleClicks);
  }
}

/*
 * Setters through which the object graph fills the player sheet's members before its view is
 * created.
 */
package com.velrotor.reader.base.audio.player;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.preferences.AudioPreferences;

public final class AudioPlayerUIBottomSheet_MembersInjector {
  public static void injectAudioPlayerHelper(AudioPlayerUIBottomSheet instance, AudioPlayerHelper audioPlayerHelper) {
    instance.audioPlayerHelper = audioPlayerHelper;
  }

  /**
   * Used to look up an episode's podcast title for the subtitle.
   */
  public static void injectPodcastDaoHelper(AudioPlayerUIBottomSheet instance, PodcastDaoHelper podcastDaoHelper) {
    instance.podcastDaoHelper = podcastDaoHelper;
  }

  /**
   * Gives the string shown as the title when nothing plays.
   */
  public static void injectAppResources(AudioPlayerUIBottomSheet instance, AppResources appResources) {
    instance.appResources = appResources;
  }

  public static void injectAudioPreferences(AudioPlayerUIBottomSheet instance, AudioPreferences audioPreferences) {
    instance.audioPreferences = audioPreferences;
  }
}

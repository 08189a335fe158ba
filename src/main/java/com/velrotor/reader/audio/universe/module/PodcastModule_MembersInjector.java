/*
 * Assigns the given AudioPlayerManager to a PodcastModule's audioPlayerManager field, replacing
 * any earlier value without a null check.
 */
package com.velrotor.reader.audio.universe.module;

import com.velrotor.reader.base.audio.utils.AudioPlayerManager;

public final class PodcastModule_MembersInjector {
  public static void injectAudioPlayerManager(PodcastModule instance,
      AudioPlayerManager audioPlayerManager) {
    instance.audioPlayerManager = audioPlayerManager;
  }
}

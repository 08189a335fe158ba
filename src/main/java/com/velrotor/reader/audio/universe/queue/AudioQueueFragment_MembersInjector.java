/*
 * Copies each dependency into the matching public `lateinit` field of the fragment; each method
 * sets one field.
 */
package com.velrotor.reader.audio.universe.queue;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;

public final class AudioQueueFragment_MembersInjector {
  public static void injectAudioRepository(AudioQueueFragment instance, AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }

  public static void injectAudioPlayerHelper(AudioQueueFragment instance, AudioPlayerHelper audioPlayerHelper) {
    instance.audioPlayerHelper = audioPlayerHelper;
  }
}

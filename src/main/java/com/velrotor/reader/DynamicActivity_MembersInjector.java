/*
 * Writes the given AudioRepository into a DynamicActivity's audioRepository field, with no null
 * check, replacing any earlier value.
 */
package com.velrotor.reader;

import com.velrotor.reader.base.audio.AudioRepository;

public final class DynamicActivity_MembersInjector {
  public static void injectAudioRepository(DynamicActivity instance,
      AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }
}

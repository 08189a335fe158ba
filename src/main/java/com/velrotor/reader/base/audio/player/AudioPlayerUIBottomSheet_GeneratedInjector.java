/*
 * Declares the single injection entry point that fills an AudioPlayerUIBottomSheet's dependencies.
 */
package com.velrotor.reader.base.audio.player;

public interface AudioPlayerUIBottomSheet_GeneratedInjector {
  void inject(AudioPlayerUIBottomSheet audioPlayerUIBottomSheet);
}

/*
 * Declares the single injection entry point that fills an AudioQueueFragment's dependencies.
 */
package com.velrotor.reader.audio.universe.queue;

public interface AudioQueueFragment_GeneratedInjector {
  void inject(AudioQueueFragment audioQueueFragment);
}

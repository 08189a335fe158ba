/*
 * Declares the single injection entry point that fills an AudioQueueActivity's dependencies.
 */
package com.velrotor.reader.audio.universe.queue;

public interface AudioQueueActivity_GeneratedInjector {
  void inject(AudioQueueActivity audioQueueActivity);
}

/*
 * Declares the single callback through which a dependency component fills the fields of an
 * AudioStreamingService.
 */
package com.velrotor.reader.base.audio.utils;

public interface AudioStreamingService_GeneratedInjector {
  void injectService(AudioStreamingService service);
}

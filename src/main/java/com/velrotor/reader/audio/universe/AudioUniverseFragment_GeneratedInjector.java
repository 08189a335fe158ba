/*
 * Declares the one call a component exposes to fill the injected members of an
 * AudioUniverseFragment.
 */
package com.velrotor.reader.audio.universe;

public interface AudioUniverseFragment_GeneratedInjector {
  void injectAudioUniverseFragment(AudioUniverseFragment audioUniverseFragment);
}

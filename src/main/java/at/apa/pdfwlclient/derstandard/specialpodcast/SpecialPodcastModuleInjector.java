/*
 * Assigns the audioPlayerManager field of an already constructed SpecialPodcastModule; the factory
 * calls this from get().
 */
package at.apa.pdfwlclient.derstandard.specialpodcast;

import com.velrotor.reader.base.audio.utils.AudioPlayerManager;

public final class SpecialPodcastModuleInjector {

  public static void injectAudioPlayerManager(SpecialPodcastModule instance,
      AudioPlayerManager audioPlayerManager) {
    instance.audioPlayerManager = audioPlayerManager;
  }
}

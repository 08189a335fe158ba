/*
 * Setters through which the object graph fills the download service's members.
 */
package com.velrotor.reader.base.audio.download;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;

public final class AudioDownloadService_MembersInjector {
  /**
   * Goes into the nullable field that getDownloadManager unwraps with !!.
   */
  public static void injectDownloadManager(AudioDownloadService instance, DownloadManager downloadManager) {
    instance.downloadManager = downloadManager;
  }

  public static void injectAudioPlayerHelper(AudioDownloadService instance, AudioPlayerHelper audioPlayerHelper) {
    instance.audioPlayerHelper = audioPlayerHelper;
  }

  public static void injectAudioRepository(AudioDownloadService instance, AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }
}

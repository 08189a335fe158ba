/*
 * Setters through which the object graph fills the queue service's members before onStartCommand
 * runs.
 */
package com.velrotor.reader.base.audio.download;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.database.VelrotorDatabase;

public final class AudioDownloadQueueService_MembersInjector {
  /**
   * The manager that onStartCommand adds requests to and resumes.
   */
  public static void injectDownloadManager(AudioDownloadQueueService instance, DownloadManager downloadManager) {
    instance.downloadManager = downloadManager;
  }

  public static void injectDatabase(AudioDownloadQueueService instance, VelrotorDatabase database) {
    instance.database = database;
  }

  public static void injectAudioRepository(AudioDownloadQueueService instance, AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }
}

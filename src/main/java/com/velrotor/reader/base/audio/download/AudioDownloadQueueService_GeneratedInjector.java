/*
 * Declares the single injection entry point that fills an AudioDownloadQueueService's
 * dependencies.
 */
package com.velrotor.reader.base.audio.download;

public interface AudioDownloadQueueService_GeneratedInjector {
  void inject(AudioDownloadQueueService audioDownloadQueueService);
}

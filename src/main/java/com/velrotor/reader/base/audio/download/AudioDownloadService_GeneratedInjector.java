/*
 * Declares the single injection entry point that fills an AudioDownloadService's dependencies.
 */
package com.velrotor.reader.base.audio.download;

public interface AudioDownloadService_GeneratedInjector {
  void inject(AudioDownloadService audioDownloadService);
}

/*
 * Declares the injection method that fills a DownloadService's injected fields.
 */
package com.velrotor.reader.base.network;

public interface DownloadService_GeneratedInjector {
  void injectDownloadService(DownloadService downloadService);
}

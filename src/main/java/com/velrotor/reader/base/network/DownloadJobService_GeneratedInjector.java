/*
 * Declares the callback that injects dependencies into a DownloadJobService instance.
 */
package com.velrotor.reader.base.network;

public interface DownloadJobService_GeneratedInjector {
  void injectService(DownloadJobService service);
}

/*
 * Declares the callback that injects dependencies into an AutoDownloadReceiver instance.
 */
package com.velrotor.reader.base.network;

public interface AutoDownloadReceiver_GeneratedInjector {
  void injectReceiver(AutoDownloadReceiver receiver);
}

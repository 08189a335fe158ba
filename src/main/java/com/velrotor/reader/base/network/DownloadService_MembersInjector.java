/*
 * Assigns the given AuthenticateManager to a DownloadService's authenticateManager field, which
 * startDownload later uses for the sign-in check.
 */
package com.velrotor.reader.base.network;

import com.velrotor.reader.base.authenticate.AuthenticateManager;

public final class DownloadService_MembersInjector {
  public static void injectAuthenticateManager(DownloadService instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}

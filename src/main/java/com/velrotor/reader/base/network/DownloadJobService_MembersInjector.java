/*
 * Static setters that each store one dependency in a DownloadJobService field; they only assign,
 * so call order doesn't matter and a repeated call replaces the earlier value.
 */
package com.velrotor.reader.base.network;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.network.repository.KioskRepository;

public final class DownloadJobService_MembersInjector {
  public static void injectKioskRepository(DownloadJobService instance,
      KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }

  public static void injectAuthenticateManager(DownloadJobService instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void injectAppResources(DownloadJobService instance, AppResources appResources) {
    instance.appResources = appResources;
  }
}

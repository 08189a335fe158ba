/*
 * Static setters through which the object graph fills a BaseKtActivity's members, one dependency
 * per method. All of them have to run before the activity reads a lateinit member, or that read
 * throws UninitializedPropertyAccessException.
 */
package com.velrotor.reader.base;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.UserPreferences;

public final class BaseKtActivity_MembersInjector {
  /**
   * showProvisionalItems opens or downloads the deep link's edition through this helper.
   */
  public static void injectOpenCatalogHelper(BaseKtActivity instance, OpenCatalogHelper openCatalogHelper) {
    instance.openCatalogHelper = openCatalogHelper;
  }

  public static void injectAppResources(BaseKtActivity instance, AppResources appResources) {
    instance.appResources = appResources;
  }

  public static void injectAppPrefs(BaseKtActivity instance, AppPrefs appPrefs) {
    instance.appPrefs = appPrefs;
  }

  public static void injectAudioPlayerHelper(BaseKtActivity instance, AudioPlayerHelper audioPlayerHelper) {
    instance.audioPlayerHelper = audioPlayerHelper;
  }

  /**
   * The lazily built audio controller takes this repository, so it must be set before
   * getAudioController is first called.
   */
  public static void injectAudioRepository(BaseKtActivity instance, AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }

  public static void injectAuthenticateManager(BaseKtActivity instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  /**
   * kioskRepository is an open property, so Java reaches it through its setter rather than the
   * field. A subclass that overrides the property receives the value in its own override.
   */
  public static void injectKioskRepository(BaseKtActivity instance, KioskRepository kioskRepository) {
    instance.setKioskRepository(kioskRepository);
  }

  /**
   * Like kioskRepository, navigator is open, so the value goes through setNavigator.
   */
  public static void injectNavigator(BaseKtActivity instance, Navigator navigator) {
    instance.setNavigator(navigator);
  }

  public static void injectUserPreferences(BaseKtActivity instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }

  public static void injectAudioPlayerManager(BaseKtActivity instance, AudioPlayerManager audioPlayerManager) {
    instance.audioPlayerManager = audioPlayerManager;
  }
}

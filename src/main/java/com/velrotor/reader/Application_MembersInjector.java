/*
 * Static setters that each copy one resolved dependency straight into a field of an Application
 * instance. They can be called in any order, and each one overwrites its field with the value
 * passed, null included.
 */
package com.velrotor.reader;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.authenticate.AuthenticateManager;

import androidx.hilt.work.HiltWorkerFactory;

public final class Application_MembersInjector {
  /**
   * The field is written directly, so the matching Application field has to be reachable from this
   * package.
   */
  public static void setAppResources(Application instance, AppResources appResources) {
    instance.appResources = appResources;
  }

  public static void setWorkerFactory(Application instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void setAuthenticateManager(Application instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void setNonStaticContextHolder(Application instance,
      ContextHolder nonStaticContextHolder) {
    instance.nonStaticContextHolder = nonStaticContextHolder;
  }

  public static void setDaggerForegroundBackground(Application instance,
      ForegroundBackgroundListener daggerForegroundBackground) {
    instance.daggerForegroundBackground = daggerForegroundBackground;
  }
}

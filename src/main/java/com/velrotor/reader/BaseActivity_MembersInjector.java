/*
 * Static helpers that assign a navigator, an authentication manager and user preferences into the
 * matching BaseActivity fields. Each is a single field write with no null check, so the last call
 * for a field wins.
 */
package com.velrotor.reader;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.UserPreferences;

public final class BaseActivity_MembersInjector {
  public static void injectNavigator(BaseActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  public static void injectAuthenticateManager(BaseActivity instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void injectUserPreferences(BaseActivity instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}

/*
 * Sets SubscriptionFragment's injected AuthenticateManager and UserPreferences by direct
 * assignment on the given instance. Both must be set before onViewCreated reads them as lateinit
 * properties.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.preferences.UserPreferences;

public final class SubscriptionFragment_MembersInjector {
  public static void injectAuthenticateManager(SubscriptionFragment instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void injectUserPreferences(SubscriptionFragment instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}

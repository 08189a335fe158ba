/*
 * Sets StandardLoginFragment's two injected fields directly, one static setter per field, so those
 * fields must be visible from this package.
 */
package com.velrotor.reader.login;

import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.ui.ExposeExternalBuy;

public final class StandardLoginFragment_MembersInjector {
  public static void injectUserPreferences(StandardLoginFragment instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }

  public static void injectExposeExternalBuy(StandardLoginFragment instance, ExposeExternalBuy exposeExternalBuy) {
    instance.exposeExternalBuy = exposeExternalBuy;
  }
}

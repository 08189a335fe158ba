/*
 * Assigns the resources and navigator dependencies directly to OnboardingActivity's fields, so
 * those fields cannot be private.
 */
package com.velrotor.reader.onboarding.local;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.navigator.Navigator;

public final class OnboardingActivity_MembersInjector {
  public static void injectResources(OnboardingActivity instance, AppResources resources) {
    // A plain field write, so a null argument is stored as is.
    instance.appResources = resources;
  }

  public static void injectNavigator(OnboardingActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}

/*
 * Static setters that store resources and a navigator in a PodcastFragment's fields, each
 * replacing any earlier value with the argument as given.
 */
package dk.velrotor.news_modules.ui;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.navigator.Navigator;

public final class UiModuleFragmentMembersInjector {
  public static void injectResources(PodcastFragment instance, AppResources resources) {
    instance.appResources = resources;
  }

  public static void injectNavigator(PodcastFragment instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}

/*
 * Static setters that write injected dependencies straight into the package-visible fields of a
 * TabbarModuleFragment. Each stores its argument as given, null included, and overwrites any
 * earlier value without checks.
 */
package dk.velrotor.news_modules;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.modules.factory.TabBarItemFactory;

public final class NewsModulesFragmentMembersInjector {
  public static void injectResources(TabbarModuleFragment instance, AppResources resources) {
    instance.appResources = resources;
  }

  public static void injectAuthenticateManager(TabbarModuleFragment instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void injectTabBarItemFactory(TabbarModuleFragment instance,
      TabBarItemFactory tabBarItemFactory) {
    instance.tabbarItemFactory = tabBarItemFactory;
  }
}

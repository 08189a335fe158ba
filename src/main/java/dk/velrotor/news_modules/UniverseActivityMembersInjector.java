/*
 * Static setters that assign a repository, a navigator and a tab bar item factory to the matching
 * fields of a UniverseActivity. Each overwrites its field with the argument as given, null
 * included, and performs no checks.
 */
package dk.velrotor.news_modules;

import com.velrotor.reader.base.modules.factory.TabBarItemFactory;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.repository.KioskRepository;

public final class UniverseActivityMembersInjector {
  public static void injectRepository(UniverseActivity instance, KioskRepository repository) {
    instance.kioskRepository = repository;
  }

  public static void injectNavigator(UniverseActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  public static void injectTabBarItemFactory(UniverseActivity instance,
      TabBarItemFactory tabBarItemFactory) {
    instance.tabbarItemFactory = tabBarItemFactory;
  }
}

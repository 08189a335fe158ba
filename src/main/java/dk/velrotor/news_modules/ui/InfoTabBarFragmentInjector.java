/*
 * Injects members into an InfoTabBarFragment; HiltInfoTabBarFragment.inject() calls it.
 */
package dk.velrotor.news_modules.ui;

public interface InfoTabBarFragmentInjector {
  void injectInfoTabBarFragment(InfoTabBarFragment infoTabBarFragment);
}

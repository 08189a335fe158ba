/*
 * Injects members into a PodcastFragment; HiltUiModuleFragment.inject() calls it.
 */
package dk.velrotor.news_modules.ui;

public interface UiModuleFragmentInjector {
  void inject(PodcastFragment uiModuleFragment);
}

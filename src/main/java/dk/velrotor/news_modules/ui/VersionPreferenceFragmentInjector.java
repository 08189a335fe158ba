/*
 * Injects members into a VersionPreferenceFragment; called from
 * HiltVersionPreferenceFragment.inject().
 */
package dk.velrotor.news_modules.ui;

public interface VersionPreferenceFragmentInjector {
  void injectVersionPreferenceFragment(VersionPreferenceFragment versionPreferenceFragment);
}

/*
 * Injects members into a HelpFragment; HiltModuleUiFragment.inject() calls it.
 */
package dk.velrotor.news_modules.ui;

public interface ModuleUiFragmentInjector {
  void injectUiFragment(HelpFragment moduleUiFragment);
}

/*
 * Injects members into a UniverseActivity; HiltModulesActivity.inject() calls it once.
 */
package dk.velrotor.news_modules;

public interface UniverseActivityInjector {
  void injectUniverseActivity(UniverseActivity universeActivity);
}

/*
 * Injects members into a ModulesListFragment; called from HiltVLModuleContainer.inject().
 */
package dk.velrotor.news_modules;

public interface ModuleContainerInjector {
  void inject(ModulesListFragment moduleContainer);
}

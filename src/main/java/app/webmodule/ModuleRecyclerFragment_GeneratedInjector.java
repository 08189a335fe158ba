/*
 * Declares the method through which the object graph injects ModuleRecyclerFragment.
 */
package app.webmodule;

public interface ModuleRecyclerFragment_GeneratedInjector {
  void injectModuleRecyclerFragment(ModuleRecyclerFragment moduleRecyclerFragment);
}

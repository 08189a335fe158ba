package dk.velrotor.news_modules;

public interface NewsFragmentInjector {
  void injectModulesPagesContainer(ModulesPagesContainer modulesPagesContainer);
}

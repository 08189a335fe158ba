package dk.velrotor.news_modules;

public interface NewsModulesFragmentInjector {
  void injectNewsListFragment(TabbarModuleFragment tabbarModuleFragment);
}

package dk.velrotor.news_modules.ui;

public interface ModuleUiFragmentInjector {
  void inject(HelpFragment moduleUiFragment);
}

package dk.velrotor.news_modules;

public interface UniverseActivityInjector {
  void inject(UniverseActivity universeActivity);
}

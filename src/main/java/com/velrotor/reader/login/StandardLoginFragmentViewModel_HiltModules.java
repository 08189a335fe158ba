package com.velrotor.reader.login;

/** Hilt's modules of {@link StandardLoginFragmentViewModel}: its key in the object graph's view model map. */
public final class StandardLoginFragmentViewModel_HiltModules {
  private StandardLoginFragmentViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.velrotor.reader.login.StandardLoginFragmentViewModel";
    }
  }
}

/*
 * Declares the one call a component exposes to fill the injected members of a
 * SplashScreenActivity.
 */
package com.velrotor.reader;

public interface SplashScreenActivity_GeneratedInjector {
  void injectSplashScreenActivity(SplashScreenActivity splashScreenActivity);
}

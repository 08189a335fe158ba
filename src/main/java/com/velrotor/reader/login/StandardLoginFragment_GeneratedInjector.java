package com.velrotor.reader.login;

/**
 * The fragment's component is cast to this type to inject the fragment.
 */
public interface StandardLoginFragment_GeneratedInjector {
  void injectFragment(StandardLoginFragment fragment);
}

/*
 * Declares the single injection entry point that fills a BaseFragment's dependencies.
 */
package com.velrotor.reader.base;

public interface BaseFragment_GeneratedInjector {
  void inject(BaseFragment baseFragment);
}

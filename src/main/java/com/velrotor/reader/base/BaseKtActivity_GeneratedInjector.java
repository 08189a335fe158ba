/*
 * Declares the single injection entry point that fills a BaseKtActivity's dependencies.
 */
package com.velrotor.reader.base;

public interface BaseKtActivity_GeneratedInjector {
  void inject(BaseKtActivity baseKtActivity);
}

/*
 * Entry point the LoginBuyActivity base uses to inject that activity's members.
 */
package com.velrotor.reader.ui;

public interface LoginBuyActivity_GeneratedInjector {
  void injectLoginBuyActivity(LoginBuyActivity LoginBuyActivity);
}

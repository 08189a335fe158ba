/*
 * Entry point the WebActivity base uses to inject that activity's members.
 */
package com.velrotor.reader.ui;

public interface WebActivity_GeneratedInjector {
  void injectWebActivity(WebActivity WebActivity);
}

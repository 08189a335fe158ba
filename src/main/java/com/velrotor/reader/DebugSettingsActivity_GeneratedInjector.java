/*
 * Declares the one call a component exposes to fill the injected members of a
 * DebugSettingsActivity.
 */
package com.velrotor.reader;

public interface DebugSettingsActivity_GeneratedInjector {
  void injectDebugSettingsActivity(DebugSettingsActivity debugSettingsActivity);
}

/*
 * Declares the one method through which a component injects the members of a SpreadActivity.
 */
package com.velrotor.reader;

public interface SpreadActivity_GeneratedInjector {
  void injectSpreadActivity(SpreadActivity spreadActivity);
}

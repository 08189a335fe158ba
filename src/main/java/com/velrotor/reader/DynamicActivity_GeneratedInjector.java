/*
 * Declares the one method through which a component injects the members of a DynamicActivity.
 */
package com.velrotor.reader;

public interface DynamicActivity_GeneratedInjector {
  void injectDynamicActivity(DynamicActivity dynamicActivity);
}

/*
 * Entry point the SubscriptionFragment base uses to inject that fragment's members.
 */
package com.velrotor.reader.ui;

public interface SubscriptionFragment_GeneratedInjector {
  void injectSubscriptionFragment(SubscriptionFragment SubscriptionFragment);
}

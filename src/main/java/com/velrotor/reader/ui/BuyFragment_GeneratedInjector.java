/*
 * Entry point the BuyFragment base uses to inject that fragment's members.
 */
package com.velrotor.reader.ui;

public interface BuyFragment_GeneratedInjector {
  void injectBuyFragment(BuyFragment BuyFragment);
}

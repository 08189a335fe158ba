/*
 * Entry point the VoucherFragment base uses to inject that fragment's members.
 */
package com.velrotor.reader.ui;

public interface VoucherFragment_GeneratedInjector {
  void injectVoucherFragment(VoucherFragment VoucherFragment);
}

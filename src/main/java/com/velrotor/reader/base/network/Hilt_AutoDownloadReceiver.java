/*
 * Base broadcast receiver that injects an AutoDownloadReceiver's dependencies the first time a
 * broadcast arrives. The component comes from the Context passed to onReceive.
 */
package com.velrotor.reader.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AutoDownloadReceiver extends BroadcastReceiver {
  private final boolean injectionDisabled;

  /**
   * Volatile, so the unlocked first check sees the write made inside the lock.
   */
  private volatile boolean injected = false;

  private final Object lock = new Object();

  Hilt_AutoDownloadReceiver() {
    injectionDisabled = false;
  }

  // Injects once per receiver instance, guarded by double-checked locking
  protected void inject(Context context) {
    if (!injected) {
      synchronized (lock) {
        if (!injected) {
          ((AutoDownloadReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectReceiver(UnsafeCasts.unsafeCast(this));
          // The flag is set only after injection succeeds, so a failed injection is tried again on
          // the next broadcast.
          injected = true;
        }
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // A subclass must call super.onReceive before it touches any injected field.
    inject(context);
  }
}

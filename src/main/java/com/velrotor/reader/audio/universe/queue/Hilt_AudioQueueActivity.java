/*
 * Adds one-time member injection for AudioQueueActivity on top of BaseKtActivity: the constructor
 * registers a context-available listener that calls inject, and the inject override routes to the
 * AudioQueueActivity injector taken from the activity's component.
 */
package com.velrotor.reader.audio.universe.queue;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.velrotor.reader.base.BaseKtActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AudioQueueActivity extends BaseKtActivity {
  private boolean injected = false;

  Hilt_AudioQueueActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // Both this class's listener and the one Hilt_BaseKtActivity registers dispatch to this
    // override, so the flag limits injection to the first call.
    if (!injected) {
      injected = true;
      ((AudioQueueActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((AudioQueueActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}

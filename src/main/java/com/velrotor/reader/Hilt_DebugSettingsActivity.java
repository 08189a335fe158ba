/*
 * Base for DebugSettingsActivity that injects its members once the activity's context becomes
 * available. The constructor registers a listener, the listener calls inject(), and inject() takes
 * the component from this activity and hands the activity to it.
 */
package com.velrotor.reader;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DebugSettingsActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_DebugSettingsActivity() {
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
    // The flag limits injection to one run, even if inject() is also reached from a caller other
    // than the listener.
    if (!injected) {
      injected = true;
      ((DebugSettingsActivity_GeneratedInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectDebugSettingsActivity((DebugSettingsActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}

/*
 * Base for SplashScreenActivity that wires dependency injection to the context-available event.
 * The constructor adds a listener whose only job is to call inject(), and inject() passes this
 * activity to its component once.
 */
package com.velrotor.reader;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SplashScreenActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_SplashScreenActivity() {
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
    // Repeated calls, from the listener or elsewhere, return without effect after the first,
    // because the flag is set before the component is reached.
    if (!injected) {
      injected = true;
      ((SplashScreenActivity_GeneratedInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSplashScreenActivity((SplashScreenActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}

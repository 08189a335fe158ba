/*
 * Base for PodcastOverviewActivity, built on BaseKtActivity, that injects the activity's members
 * through its component when the context becomes available. The constructor registers the listener
 * that triggers inject().
 */
package com.velrotor.reader.audio.universe.overview;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.velrotor.reader.base.BaseKtActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PodcastOverviewActivity extends BaseKtActivity {
  private boolean injected = false;

  Hilt_PodcastOverviewActivity() {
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
    // The flag is set before injecting, so later calls, including any beyond the listener's, leave
    // the members untouched.
    if (!injected) {
      injected = true;
      ((PodcastOverviewActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPodcastOverviewActivity((PodcastOverviewActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}

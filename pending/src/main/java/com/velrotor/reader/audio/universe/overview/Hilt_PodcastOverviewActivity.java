package com.velrotor.reader.audio.universe.overview;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.velrotor.reader.base.BaseKtActivity;

import qa.c_2;
import qa.e_2;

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
    if (!injected) {
      injected = true;
      ((PodcastOverviewActivity_GeneratedInjector) ((c_2) e_2.a(this)).n()).injectPodcastOverviewActivity((PodcastOverviewActivity) e_2.a(this));
    }
  }
}

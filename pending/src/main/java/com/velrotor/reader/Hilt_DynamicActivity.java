package com.velrotor.reader;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import qa.c_2;
import qa.e_2;

abstract class Hilt_DynamicActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_DynamicActivity() {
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
      ((DynamicActivity_GeneratedInjector) ((c_2) e_2.a(this)).n()).injectDynamicActivity((DynamicActivity) e_2.a(this));
    }
  }
}

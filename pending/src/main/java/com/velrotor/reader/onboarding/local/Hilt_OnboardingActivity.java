package com.velrotor.reader.onboarding.local;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import qa.c_2;
import qa.e_2;

public abstract class Hilt_OnboardingActivity extends AppCompatActivity implements c_2 {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_OnboardingActivity() {
    super();
    registerContextListener();
  }

  // Injection runs as soon as the activity's context becomes available
  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_OnboardingActivity.this.inject();
      }
    });
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((OnboardingActivity_GeneratedInjector) n()).injectActivity((OnboardingActivity) e_2.a(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return na.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object n() {
    return componentManager().n();
  }

  // Lazily creates the component manager, guarded by double-checked locking
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }
}

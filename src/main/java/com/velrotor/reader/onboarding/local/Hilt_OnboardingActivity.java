/*
 * Activity base that injects OnboardingActivity's fields as soon as its context becomes available.
 * A listener registered in the constructor calls inject(), which takes the component from a lazily
 * created ActivityComponentManager and casts it to OnboardingActivity_GeneratedInjector. The
 * default ViewModel factory is wrapped so view models can be resolved through the same component
 * setup. inject() acts once per instance because of the injected flag.
 */
package com.velrotor.reader.onboarding.local;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_OnboardingActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_OnboardingActivity() {
    super();
    // Registered in the constructor so the listener is in place before the activity receives its
    // context.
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
      // Set before the injector call, so a second context-available callback or a failed attempt
      // does not inject again.
      injected = true;
      ((OnboardingActivity_GeneratedInjector) generatedComponent()).injectActivity((OnboardingActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the framework's default factory instead of replacing it, and passes this activity in
    // as well.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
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

  /**
   * Subclasses may override this to supply another manager, and it runs at most once, inside the
   * lock.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }
}

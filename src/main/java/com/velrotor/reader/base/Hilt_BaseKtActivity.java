/*
 * Gives BaseKtActivity a lazily created ActivityComponentManager and injects the activity once, as
 * soon as a context is available. The constructor registers the listener that triggers inject,
 * which casts generatedComponent's result to BaseKtActivity_GeneratedInjector. Both
 * componentManager and generatedComponent go through the locked getComponentManager.
 */
package com.velrotor.reader.base;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.appcompat.app.AppCompatActivity;

public abstract class Hilt_BaseKtActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_BaseKtActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Registered in the constructor, before any context exists, so the listener is already in
    // place when the context becomes available.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  /**
   * The flag keeps injection to the first call even if the listener fires again.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((BaseKtActivity_GeneratedInjector) generatedComponent()).inject((BaseKtActivity) UnsafeCasts.unsafeCast(
              this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass factory to DefaultViewModelFactories, which wraps it for ViewModels
    // requested from this activity.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory() );
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    return getComponentManager();
  }

  /**
   * Double-checked locking on the volatile field creates the manager once, even with concurrent
   * callers.
   */
  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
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

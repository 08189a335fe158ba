/*
 * Gives AudioDownloadQueueService a lazily created ServiceComponentManager and injects the service
 * once, in onCreate. inject casts the component returned by generatedComponent to
 * AudioDownloadQueueService_GeneratedInjector.
 */
package com.velrotor.reader.base.audio.download;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AudioDownloadQueueService extends Service implements GeneratedComponentManager<Object> {
  private volatile ServiceComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_AudioDownloadQueueService() {}

  /**
   * Double-checked locking on the volatile field builds the manager once, even with concurrent
   * callers.
   */
  public final ServiceComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  /**
   * The flag makes any repeat call do nothing after the first injection.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((AudioDownloadQueueService_GeneratedInjector) generatedComponent()).inject((AudioDownloadQueueService) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so dependencies are set before the base service's
    // creation code.
    inject();
    super.onCreate();
  }
}

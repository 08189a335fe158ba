/*
 * Base Service that injects DownloadService's dependencies when onCreate runs. A
 * ServiceComponentManager is created lazily on first need and reused, and its component is cast to
 * DownloadService_GeneratedInjector to fill the fields of this instance. The injection guard makes
 * repeated inject() calls do nothing.
 */
package com.velrotor.reader.base.network;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DownloadService extends Service implements GeneratedComponentManager<Object> {
  /**
   * Volatile, because componentManager() reads it without holding the lock.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  // Lazily creates the component manager, guarded by double-checked locking
  public final ServiceComponentManager componentManager() {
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
   * Called only from inside the lock in componentManager(), so one manager is made per instance.
   */
  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // Marked before injecting, so a thrown exception leaves the instance uninjected for good.
      injected = true;
      ((DownloadService_GeneratedInjector) generatedComponent()).injectDownloadService(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection happens before the framework's onCreate.
    inject();
    super.onCreate();
  }
}

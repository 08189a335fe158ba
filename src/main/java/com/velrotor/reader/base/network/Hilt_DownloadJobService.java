/*
 * Base JobService that injects DownloadJobService's dependencies before the framework's onCreate
 * runs. A lazily built ServiceComponentManager supplies the component, which is cast to
 * DownloadJobService_GeneratedInjector and given this instance. Injection happens at most once per
 * instance, guarded by a plain flag.
 */
package com.velrotor.reader.base.network;

import android.app.job.JobService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DownloadJobService extends JobService implements GeneratedComponentManager<Object> {
  /**
   * Volatile, so the double-checked read outside the lock sees a fully published manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_DownloadJobService() {
  }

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
   * Subclasses can override this to supply a different manager, and it is called at most once per
   * instance.
   */
  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the injector runs, so an exception there is not retried by a later
      // inject().
      injected = true;
      ((DownloadJobService_GeneratedInjector) generatedComponent()).injectService(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Placed ahead of super.onCreate, so fields are ready before any subclass code that follows
    // its own super.onCreate() call.
    inject();
    super.onCreate();
  }
}

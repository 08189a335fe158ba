/*
 * Gives AudioDownloadService, an ExoPlayer DownloadService, a lazily created
 * ServiceComponentManager and injects it once in onCreate. The constructor only forwards the
 * notification and channel arguments to DownloadService. inject casts generatedComponent's result
 * to AudioDownloadService_GeneratedInjector.
 */
package com.velrotor.reader.base.audio.download;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import com.google.android.exoplayer2.offline.DownloadService;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AudioDownloadService extends DownloadService implements GeneratedComponentManager<Object> {
  private volatile ServiceComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Arguments go unchanged to DownloadService for its foreground notification: the notification
   * id, the update interval in milliseconds, the channel id, and the resource ids of the channel
   * name and description.
   */
  Hilt_AudioDownloadService(int notificationId, long foregroundServiceNotificationUpdateInterval,
                            String channelId, int channelName, int channelDescription) {
    super(notificationId, foregroundServiceNotificationUpdateInterval, channelId,
        channelName, channelDescription);
  }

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
   * The flag keeps injection to a single run per service instance.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((AudioDownloadService_GeneratedInjector) generatedComponent()).inject((AudioDownloadService) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection precedes super.onCreate, so DownloadService's own setup in onCreate runs after the
    // subclass's dependencies are set.
    inject();
    super.onCreate();
  }
}

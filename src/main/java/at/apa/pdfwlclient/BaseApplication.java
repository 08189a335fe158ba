/*
 * Builds the application's dependency component on demand and injects the application itself in
 * onCreate, before the parent class's startup runs. The component manager and the injection flag
 * are the state shared between these steps.
 */
package at.apa.pdfwlclient;

import com.velrotor.reader.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The supplier runs only when the manager first needs the component, and it passes this
   * application as the context source.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerAppComponent.builder().applicationContextModule(new ApplicationContextModule(BaseApplication.this)).build();
          }
      });

  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  // Injects the application's dependencies only once.
  protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set before injecting, so a repeated call does nothing, even one made during
      // injection. The cast requires this object to be an ApplicationGenericWrapper.
      injected = true;
      ((ApplicationInjector) generatedComponent()).inject((ApplicationGenericWrapper) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection comes first so that the injected fields are already set when the parent onCreate
    // runs.
    injectIfNeeded();
    super.onCreate();
  }
}

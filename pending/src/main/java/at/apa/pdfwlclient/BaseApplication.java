package at.apa.pdfwlclient;

import com.velrotor.reader.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import oa.a_2;

public abstract class BaseApplication extends Application implements qa.c_2 {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerAppComponent.builder().applicationContextModule(new a_2(BaseApplication.this)).build();
          }
      });

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  // Injects the application's dependencies only once.
  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((ApplicationInjector) n()).inject((ApplicationGenericWrapper) qa.e_2.a(this));
    }
  }

  @Override
  public final Object n() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    injectIfNeeded();
    super.onCreate();
  }
}

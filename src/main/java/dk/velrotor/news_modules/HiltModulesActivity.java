/*
 * Abstract activity base that injects members into a UniverseActivity once, as soon as its context
 * becomes available, through the injector taken from its component.
 */
package dk.velrotor.news_modules;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.velrotor.reader.base.BaseKtActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltModulesActivity extends BaseKtActivity {
  /**
   * Set before the injector runs, so later calls skip injection even if that call threw.
   */
  private boolean injected = false;

  HiltModulesActivity() {
    // Members are injected as soon as a context is available.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!this.injected) {
      // The casts need the runtime object to implement GeneratedComponentManager and to be a
      // UniverseActivity; otherwise they raise ClassCastException.
      this.injected = true;
      ((UniverseActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectUniverseActivity((UniverseActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}

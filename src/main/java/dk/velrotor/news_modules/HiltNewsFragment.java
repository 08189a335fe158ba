/*
 * Fragment base that owns a lazily created FragmentComponentManager and uses it to inject a
 * TabbarModuleFragment once on attach. generatedComponent() goes through componentManager(), which
 * creates the manager under a lock at most once. inject() casts that component to
 * NewsModulesFragmentInjector. Both onAttach overloads build the context wrapper and inject, and
 * the Activity overload first checks that an earlier wrapper belongs to the same activity.
 * getContext(), the layout inflater and the view model factory all go through this fragment's
 * wrapper or the Hilt factories.
 */
package dk.velrotor.news_modules;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltNewsFragment extends Fragment implements GeneratedComponentManager<Object> {
  /**
   * Volatile so that the unlocked first read in componentManager() sees a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Keeps the second onAttach overload from injecting again.
   */
  private boolean injected = false;

  private ContextWrapper componentContext;

  private boolean hasHiltContext;

  HiltNewsFragment() {}

  @Override
  public Context getContext() {
    // Returns null while the fragment has no host context, unless hasHiltContext was set true when
    // the wrapper was built.
    if (super.getContext() == null && !this.hasHiltContext) {
      return null;
    }
    ensureComponentContext();
    return this.componentContext;
  }

  private void ensureComponentContext() {
    if (this.componentContext == null) {
      this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      this.hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked: the second test inside the lock stops two threads that both saw null from
    // creating two managers.
    if (this.componentManager == null) {
      synchronized (this.componentLock) {
        if (this.componentManager == null) {
          this.componentManager = createComponentManager();
        }
      }
    }
    return this.componentManager;
  }

  /**
   * Subclasses may override this to supply another manager; componentManager() calls it at most
   * once per fragment.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    if (!this.injected) {
      // The cast works only when the runtime object is a TabbarModuleFragment.
      this.injected = true;
      ((NewsModulesFragmentInjector) generatedComponent()).injectNewsListFragment((TabbarModuleFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory so that view models come from the factory
    // DefaultViewModelFactories builds for this fragment.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    boolean contextMatches = true;
    // The check fails only when a wrapper from an earlier attach points at a different activity.
    if (!(this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity)) {
      contextMatches = false;
    }
    Preconditions.checkState(contextMatches, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }
}

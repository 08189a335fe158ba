/*
 * Hilt base fragment that gives a YoutubeTabFragment its dependency component, a wrapped Context
 * and Hilt's view model factory. The component manager is created lazily with double-checked
 * locking. Either onAttach overload builds the context wrapper through initComponentContext, then
 * calls inject, which casts the generated component to TabbarInjectable and injects this fragment.
 * getContext and onGetLayoutInflater hand out the wrapper, so lookups and inflated views see the
 * fragment component.
 */
package dk.velrotor.youtube.tabbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class YoutubeTabbarFragment extends Fragment implements GeneratedComponentManager<Object> {
  /**
   * Volatile so that a thread passing the unlocked null check in getComponentManager sees a fully
   * built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Both onAttach overloads call inject, and this flag keeps the injection to a single run.
   */
  private boolean injectionDone = false;

  ContextWrapper componentContext;

  /**
   * True when Hilt's getContext fix is disabled; getContext then keeps returning the wrapper even
   * after the base context becomes null.
   */
  private boolean contextReady;

  YoutubeTabbarFragment() {}

  private void initComponentContext() {
    if (componentContext == null) {
      // Built only while componentContext is null, so later attaches reuse the first wrapper;
      // onAttach(Activity) checks that this reuse is valid.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          // The second null check inside the lock stops two racing threads from each creating a
          // manager.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /* Injects the fragment only once, on its first attach. */
  protected void inject() {
    if (!injectionDone) {
      // The flag is set before injecting, so an injection that throws is not retried. The cast
      // needs the runtime class to be YoutubeTabFragment and the component to implement
      // TabbarInjectable, or it throws ClassCastException.
      injectionDone = true;
      ((TabbarInjectable) generatedComponent()).injectYoutubeTabBarFragment((YoutubeTabFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Returns null whenever the base fragment has no context, unless contextReady is set.
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater carries a component wrapper, so views inflated by this fragment resolve
    // the fragment component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A reattach to a different activity would keep the old wrapper, so this fails fast when the
    // stored wrapper's activity differs from the new one.
    Preconditions.checkState(
        componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");
    initComponentContext();
    inject();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory is given the base factory, so view models are created with the fragment
    // component.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}

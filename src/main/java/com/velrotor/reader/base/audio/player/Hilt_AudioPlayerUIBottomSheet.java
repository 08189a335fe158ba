/*
 * Adds Hilt component handling to a Material bottom sheet dialog fragment: a lazily built
 * FragmentComponentManager, member injection at most once on attach, and a wrapped context. Both
 * onAttach overloads build the wrapper through ensureComponentContext, then call inject, which
 * casts generatedComponent's result to AudioPlayerUIBottomSheet_GeneratedInjector. getContext
 * returns the wrapper, and onGetLayoutInflater clones the inflater into a wrapper of its own. The
 * default ViewModel factory comes from DefaultViewModelFactories.
 */
package com.velrotor.reader.base.audio.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class Hilt_AudioPlayerUIBottomSheet extends BottomSheetDialogFragment implements GeneratedComponentManager<Object> {
  /**
   * Volatile, so the unlocked read in getComponentManager sees a manager fully built by another
   * thread.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Built once, from the host context at the first ensureComponentContext call, and reused
   * afterwards.
   */
  private ContextWrapper componentContext;

  /**
   * Read from FragmentGetContextFix; when true, getContext keeps returning the wrapper after the
   * host context is null.
   */
  private boolean hasParentContext;

  private boolean injected = false;

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * The second null test inside the lock stops two concurrent callers from each creating a
   * manager.
   */
  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Checking and setting the flag first makes the second onAttach overload's call a no-op.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((AudioPlayerUIBottomSheet_GeneratedInjector) generatedComponent()).inject((AudioPlayerUIBottomSheet) UnsafeCasts.unsafeCast(
              this));
    }
  }

  @Override
  public Context getContext() {
    // After detach the host context is null; unless the flag is set, this returns null instead of
    // an outdated wrapper.
    if (super.getContext() == null && !hasParentContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass factory to DefaultViewModelFactories, which wraps it for ViewModels
    // requested through this sheet.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The wrapped context is created before inject, so it exists by the time dependencies are set.
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated for this sheet get a context wrapped around it, so they can reach the sheet's
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // If a wrapper already exists, attaching to a different activity makes checkState throw; the
    // same activity passes.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }
}

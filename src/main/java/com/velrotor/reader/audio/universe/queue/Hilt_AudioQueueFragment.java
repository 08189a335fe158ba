/*
 * Injects AudioQueueFragment once when it attaches, and wraps its context and layout inflater
 * around the fragment so lookups reach the fragment's component. Each onAttach overload builds the
 * wrapped context through ensureComponentContext before calling inject. getContext hands back that
 * wrapper instead of the raw host context. The component comes from the GeneratedComponentManager
 * that this object is cast to.
 */
package com.velrotor.reader.audio.universe.queue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AudioQueueFragment extends BaseFragment {
  /**
   * Wrapper around the host context, built at most once; it stays null until
   * ensureComponentContext first runs.
   */
  private ContextWrapper componentContext;

  /**
   * Taken from the FragmentGetContextFix flag; when true, getContext keeps returning the wrapper
   * after the host context is gone.
   */
  private boolean hasParentContext;

  private boolean injected = false;

  /**
   * The null check means later calls keep the first wrapper even if the host context changes.
   */
  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((AudioQueueFragment_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((AudioQueueFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // After detach the host context is null; unless the flag is set, this returns null rather than
    // a stale wrapper.
    if (super.getContext() == null && !hasParentContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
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
    // Cloning the inflater into a wrapped context lets views inflated for this fragment reach the
    // fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // A repeat attach is accepted only for the activity the existing wrapper was built on; a
    // different activity makes checkState throw.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }
}

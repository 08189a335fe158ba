/*
 * Fragment base that puts its Context behind a component-aware wrapper and injects
 * StandardLoginFragment's fields when the fragment attaches. ensureContext builds the wrapper once
 * from the host context, and getContext and onGetLayoutInflater hand out wrapped contexts so that
 * views and callers resolve through the fragment's component. Both onAttach overloads call
 * ensureContext and then inject, and the null check and the injected flag make a repeated call do
 * nothing.
 */
package com.velrotor.reader.login;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_StandardLoginFragment extends BaseFragment {
  /**
   * Created once per instance and returned by getContext for the rest of the fragment's life.
   */
  private ContextWrapper contextWrapper;

  /**
   * Set from the FragmentGetContextFix flag; when true, getContext keeps returning the wrapper
   * even after super.getContext() becomes null.
   */
  private boolean contextInjected;

  private boolean injected = false;

  private void ensureContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  protected void inject() {
    // The casts need the runtime object to implement GeneratedComponentManager, otherwise a
    // ClassCastException is thrown.
    if (!injected) {
      injected = true;
      ((StandardLoginFragment_GeneratedInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectFragment((StandardLoginFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Before attachment, or after detachment with contextInjected false, there is no host context,
    // so null is returned rather than a wrapper.
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning the inflater with a wrapped context means inflated views see the fragment's
    // component.
    return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Read before ensureContext, so the check compares against the wrapper left by an earlier
    // attach, if any.
    ContextWrapper contextWrapper = this.contextWrapper;
    // A retained fragment re-attached to another activity would keep a stale context
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    inject();
  }
}

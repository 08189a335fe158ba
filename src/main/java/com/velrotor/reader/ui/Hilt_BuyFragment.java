/*
 * Gives BuyFragment injection and a context wrapped for this fragment. ensureComponentContext
 * builds that wrapper lazily, once, from the base context; getContext and both onAttach overloads
 * rely on it. Both onAttach overloads also call inject, whose flag lets only the first run
 * through. onGetLayoutInflater clones the inflater into a fresh wrapper tied to this fragment.
 */
package com.velrotor.reader.ui;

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

public abstract class Hilt_BuyFragment extends BaseFragment {
    /**
     * Built on first need, then kept; nothing here resets it, so a later change of the base
     * context is not reflected.
     */
    private ContextWrapper componentContext;
    private boolean isHiltContext;
    private boolean injected = false;

    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // When this flag is true, getContext skips its null return.
            isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // Injects members once, through the generated component.
    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((BuyFragment_GeneratedInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectBuyFragment(
                    (BuyFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // With no base context and the flag false, callers get null rather than a wrapper built
        // around null.
        if (super.getContext() == null && !isHiltContext) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public void onAttach(Context context) {
        // In androidx, super.onAttach(Context) also calls onAttach(Activity) when the host has an
        // activity; that nested call builds the wrapper and injects, so the two lines below then
        // do nothing.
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // A re-attach must resolve the kept wrapper to the same activity; any other activity fails
        // the check.
        Preconditions.checkState(contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");
        ensureComponentContext();
        inject();
    }
}

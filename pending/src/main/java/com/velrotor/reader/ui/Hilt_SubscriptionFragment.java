package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;

import dagger.hilt.android.internal.managers.g_2;

import ka.a_2;

import qa.c_2;
import qa.d_2;
import qa.e_2;

public abstract class Hilt_SubscriptionFragment extends BaseFragment {
    private ContextWrapper componentContext;
    private boolean isHiltContext;
    private boolean injected = false;

    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = g_2.b(super.getContext(), this);
            isHiltContext = a_2.a(super.getContext());
        }
    }

    // Injects members once, through the generated component.
    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((SubscriptionFragment_GeneratedInjector) ((c_2) e_2.a(this)).n()).injectSubscriptionFragment(
                    (SubscriptionFragment) e_2.a(this));
        }
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !isHiltContext) {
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
        return inflater.cloneInContext(g_2.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        d_2.d(contextWrapper == null
                        || g_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");
        ensureComponentContext();
        inject();
    }
}

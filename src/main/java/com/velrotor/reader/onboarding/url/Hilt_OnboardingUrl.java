/*
 * Injects OnboardingUrl's members: the constructor registers a context-available listener that
 * calls inject, and inject passes this activity to the component's OnboardingUrl injector only the
 * first time.
 */
package com.velrotor.reader.onboarding.url;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.velrotor.reader.base.BaseKtActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_OnboardingUrl extends BaseKtActivity {
    private boolean injected = false;

    Hilt_OnboardingUrl() {
        // Registering here puts the listener in place before any context-available event can fire.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    // Injects members once, through the generated component.
    @Override
    protected void inject() {
        if (!injected) {
            // Set before the call, so a call that throws is never retried.
            injected = true;
            ((OnboardingUrl_GeneratedInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectOnboardingUrl(
                    (OnboardingUrl) UnsafeCasts.unsafeCast(this));
        }
    }
}

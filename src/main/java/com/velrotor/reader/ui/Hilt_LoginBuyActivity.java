/*
 * Hooks LoginBuyActivity into injection: a listener registered at construction calls inject when
 * the context arrives, and a flag limits injection to one pass.
 */
package com.velrotor.reader.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.velrotor.reader.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_LoginBuyActivity extends BaseActivity {
    private boolean injected = false;

    Hilt_LoginBuyActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                // Any further call of this listener reaches inject, where the flag turns it into a
                // no-op.
                inject();
            }
        });
    }

    // Injects members once, through the generated component.
    @Override
    protected void inject() {
        if (!injected) {
            // Set first, so even a throwing injection is not repeated.
            injected = true;
            ((LoginBuyActivity_GeneratedInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectLoginBuyActivity(
                    (LoginBuyActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}

/*
 * Gives SectionsOverviewActivity its injected members: a listener added during construction calls
 * inject once the context exists, and inject forwards this activity to the component's
 * SectionsOverviewActivity injector on the first call only.
 */
package com.velrotor.reader.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.velrotor.reader.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SectionsOverviewActivity extends BaseActivity {
    private boolean injected = false;

    Hilt_SectionsOverviewActivity() {
        // Runs before any subclass constructor body, so every instance has the hook.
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
            // Later calls, from any caller, skip this block.
            injected = true;
            ((SectionsOverviewActivity_GeneratedInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSectionsOverviewActivity(
                    (SectionsOverviewActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}

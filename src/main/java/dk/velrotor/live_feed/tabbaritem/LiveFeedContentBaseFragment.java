/*
 * Abstract BaseFragment subclass that wraps the host context once on attach and injects the
 * LiveFeedContentFragment subclass a single time. Both onAttach overloads run setupContextWrapper
 * and then inject, which obtains the component through this object's GeneratedComponentManager
 * view and passes the fragment to LiveFeedContentFragmentInjector. getContext and
 * onGetLayoutInflater return wrapped contexts, and onAttach(Activity) refuses a second attach to a
 * different activity.
 */
package dk.velrotor.live_feed.tabbaritem;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class LiveFeedContentBaseFragment extends BaseFragment {

    // fields
    private ContextWrapper contextWrapper;
    /**
     * False until setupContextWrapper first runs, so getContext returns null before any attach.
     */
    private boolean contextFixDisabled;
    /**
     * Guards inject. It is set before the call and never reset, so a second attach does not inject
     * again.
     */
    private boolean injected = false;

    /**
     * Only the first call builds the wrapper and reads the flag; later calls change nothing.
     */
    private void setupContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Throws ClassCastException unless this object implements GeneratedComponentManager,
            // its component implements LiveFeedContentFragmentInjector, and it is a
            // LiveFeedContentFragment.
            injected = true;
            ((LiveFeedContentFragmentInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this))
                    .generatedComponent()).injectLiveFeedContentFragment((LiveFeedContentFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // With a null base context, this returns null unless the flag is true, in which case the
        // wrapper cached earlier is returned.
        if (super.getContext() == null && !contextFixDisabled) {
            return null;
        }
        setupContextWrapper();
        return contextWrapper;
    }

    @Override
    public void onAttach(Context context) {
        // The parent attach comes first so there is a base context to wrap.
        super.onAttach(context);
        setupContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by this fragment receive a context wrapped around it.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = contextWrapper;
        // On a later attach, the stored wrapper's activity must equal this activity, or checkState
        // fails with the message.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        setupContextWrapper();
        inject();
    }
}

/*
 * Abstract fragment base that gives its DemoFragment subclass a lazily built component, a wrapped
 * Context and one-time field injection. Either onAttach overload wraps the host context once and
 * then calls injectFragment, which asks generatedComponent, built on first use through
 * getComponentManager, to inject the fragment. getContext and onGetLayoutInflater hand out
 * contexts wrapped around this fragment. The contextWrapper and injected fields are shared state
 * that turn repeated attach calls into no-ops, and onAttach(Activity) rejects a reattach to a
 * different activity.
 */
package dk.velrotor.demo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltDemoBaseFragment extends Fragment implements GeneratedComponentManager<Object> {

    // fields
    private final Object componentLock = new Object();
    /**
     * Volatile, so a thread that reads it as non-null also sees a fully built manager; it is
     * written only while componentLock is held.
     */
    private volatile FragmentComponentManager componentManager;
    private ContextWrapper contextWrapper;
    /**
     * Stays false until setupContextWrapper runs, which makes getContext return null before the
     * first attach.
     */
    private boolean contextFixDisabled;
    /**
     * Set before the injector call, so when both onAttach overloads run for one attach, injection
     * still happens once; it is never reset.
     */
    private boolean injected = false;

    /**
     * Package-private, so only classes in dk.velrotor.demo can extend this base.
     */
    HiltDemoBaseFragment() {}

    /**
     * The body runs only once. Later calls keep the first wrapper and flag even if the base
     * context has changed.
     */
    private void setupContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the unlocked read skips the lock once the manager exists, and
        // the second check under the lock stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable hook that getComponentManager calls at most once per instance.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectFragment() {
        if (!injected) {
            // The component must implement DemoFragmentInjector and the runtime class must be
            // DemoFragment, or the casts throw ClassCastException.
            injected = true;
            ((DemoFragmentInjector) generatedComponent()).injectDemoFragment((DemoFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Before attach, the base context is null and the flag is still false, so this returns
        // null. After detach with the flag true, the cached wrapper is returned instead.
        if (super.getContext() == null && !contextFixDisabled) {
            return null;
        }
        setupContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The framework's default factory is passed to DefaultViewModelFactories, and whatever it
        // returns serves this fragment's ViewModels.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Context context) {
        // super.onAttach runs first so super.getContext() is non-null when the wrapper is built.
        super.onAttach(context);
        setupContextWrapper();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned over a wrapper of itself, so views inflated through it get a
        // context tied to this fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = contextWrapper;
        // A null wrapper means this is the first attach. Otherwise the wrapper's activity must be
        // this same activity, or checkState fails with the message below.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        setupContextWrapper();
        injectFragment();
    }
}

/*
 * Fragment base that gives a ModulesPagesContainer a context wrapper tied to this fragment and
 * injects its members once on attach. Either onAttach overload builds the wrapper lazily and then
 * calls inject(). The Activity overload first checks that a wrapper built earlier belongs to the
 * same activity. getContext() and the layout inflater both hand out FragmentComponentManager
 * wrappers rather than the raw host context.
 */
package dk.velrotor.news_modules;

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

public abstract class HiltModulesFragment extends BaseFragment {
  private boolean injected = false;

  private ContextWrapper componentContext;

  /**
   * Copied from FragmentGetContextFix when the wrapper is built; when true, getContext() keeps
   * returning the wrapper even once the host context is null.
   */
  private boolean hasHiltContext;

  @Override
  public Context getContext() {
    if (super.getContext() == null && !this.hasHiltContext) {
      return null;
    }
    ensureComponentContext();
    return this.componentContext;
  }

  /**
   * The wrapper is built only once, so a later host context does not replace the first wrapper.
   */
  private void ensureComponentContext() {
    if (this.componentContext == null) {
      this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      this.hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  protected void inject() {
    if (!this.injected) {
      // The flag is set first, so the second onAttach overload or a failed injection does not run
      // the injector again.
      this.injected = true;
      ((NewsFragmentInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectModulesPagesContainer((ModulesPagesContainer) UnsafeCasts.unsafeCast(this));
    }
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
    // The cloned inflater wraps the inflater's own context together with this fragment, so views
    // inflated through it resolve against this fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    boolean contextMatches = true;
    // Only a wrapper from an earlier attach is compared, and with none yet the check passes;
    // attaching first to activity A and then to activity B makes it fail.
    if (!(this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity)) {
      contextMatches = false;
    }
    Preconditions.checkState(contextMatches, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }
}

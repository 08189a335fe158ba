/*
 * Dagger factory for Navigator. Each get() reads the Context provider and passes the value to
 * CoreModule.provideNavigator through the static method, which throws NullPointerException if the
 * module returns null. No result is kept, so repeated calls repeat the module call.
 */
package com.velrotor.reader.base.di;

import android.content.Context;
import com.velrotor.reader.base.navigator.Navigator;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CoreModule_ProvideNavigatorFactory implements Factory<Navigator> {
  private final CoreModule module;
  private final Provider<Context> contextProvider;

  public CoreModule_ProvideNavigatorFactory(CoreModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Navigator get() {
    return provideNavigator(module, contextProvider.get());
  }

  public static Navigator provideNavigator(CoreModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideNavigator(context));
  }
}

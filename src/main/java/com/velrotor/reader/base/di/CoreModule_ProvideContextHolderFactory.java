/*
 * Supplies a ContextHolder by passing the provided Application to CoreModule.provideContextHolder,
 * and it does no caching of its own.
 */
package com.velrotor.reader.base.di;

import android.app.Application;

import com.velrotor.reader.base.ContextHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CoreModule_ProvideContextHolderFactory implements Factory<ContextHolder> {
  private final CoreModule module;
  private final Provider<Application> applicationProvider;

  public CoreModule_ProvideContextHolderFactory(CoreModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ContextHolder get() {
    // The Application is fetched from its provider again on each get() call.
    return provideContextHolder(module, applicationProvider.get());
  }

  public static ContextHolder provideContextHolder(CoreModule instance, Application application) {
    // Throws a NullPointerException if the module method returns null instead of a holder.
    return Preconditions.checkNotNullFromProvides(instance.provideContextHolder(application));
  }
}

/*
 * Dagger factory for AppResources. Each get() resolves a Context and a VolatileResources from its
 * providers and hands both to CoreModule.provideAppResources through the static method. That
 * method throws NullPointerException if the module returns null. Callers that already hold both
 * arguments can call the static method directly.
 */
package com.velrotor.reader.base.di;

import android.content.Context;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.utils.VolatileResources;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CoreModule_ProvideAppResourcesFactory implements Factory<AppResources> {
  private final CoreModule module;
  private final Provider<Context> contextProvider;
  private final Provider<VolatileResources> volatileResourcesProvider;

  public CoreModule_ProvideAppResourcesFactory(CoreModule module, Provider<Context> contextProvider, Provider<VolatileResources> volatileResourcesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.volatileResourcesProvider = volatileResourcesProvider;
  }

  @Override
  public AppResources get() {
    // Both providers are read again on every call, so whether the same Context or
    // VolatileResources is reused depends on how those providers are bound.
    return provideAppResources(module, contextProvider.get(), volatileResourcesProvider.get());
  }

  public static AppResources provideAppResources(CoreModule instance, Context context, VolatileResources volatileResources) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppResources(context, volatileResources));
  }
}

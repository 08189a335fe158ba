/*
 * Dagger factory for VolatileResources. get() reads the Context provider and calls
 * CoreModule.provideVolatileResources through the static method, which throws NullPointerException
 * on a null result. The type it yields is one of the inputs that
 * CoreModule_ProvideAppResourcesFactory pulls from its providers.
 */
package com.velrotor.reader.base.di;

import android.content.Context;
import com.velrotor.reader.base.utils.VolatileResources;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CoreModule_ProvideVolatileResourcesFactory implements Factory<VolatileResources> {
  private final CoreModule module;
  private final Provider<Context> contextProvider;

  public CoreModule_ProvideVolatileResourcesFactory(CoreModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public VolatileResources get() {
    return provideVolatileResources(module, contextProvider.get());
  }

  public static VolatileResources provideVolatileResources(CoreModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideVolatileResources(context));
  }
}

/*
 * Dagger factory for Storage with no dependencies. get() delegates to CoreModule.provideStorage
 * through the static method, which throws NullPointerException if the module returns null.
 */
package com.velrotor.reader.base.di;

import com.velrotor.reader.base.utils.storage.Storage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvideStorageFactory implements Factory<Storage> {
  private final CoreModule module;

  public CoreModule_ProvideStorageFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public Storage get() {
    return provideStorage(module);
  }

  public static Storage provideStorage(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideStorage());
  }
}

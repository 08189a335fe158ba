/*
 * Dagger factory for Moshi.Builder. get() delegates to CoreModule.provideMoshiBuilder through the
 * static method and rejects a null result with NullPointerException. CoreNetworkModule adds a
 * Kotlin adapter factory to the builder it receives.
 */
package com.velrotor.reader.base.di;

import com.squareup.moshi.Moshi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvideMoshiBuilderFactory implements Factory<Moshi.Builder> {
  private final CoreModule module;

  public CoreModule_ProvideMoshiBuilderFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public Moshi.Builder get() {
    return provideMoshiBuilder(module);
  }

  public static Moshi.Builder provideMoshiBuilder(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMoshiBuilder());
  }
}

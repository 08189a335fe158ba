package com.velrotor.reader.base.di;

import android.app.Application;

import com.velrotor.reader.base.ContextHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvideContextHolderFactory implements Factory<ContextHolder> {
  public static ContextHolder provideContextHolder(CoreModule instance, Application application) {
    return Preconditions.d(instance.provideContextHolder(application));
  }
}

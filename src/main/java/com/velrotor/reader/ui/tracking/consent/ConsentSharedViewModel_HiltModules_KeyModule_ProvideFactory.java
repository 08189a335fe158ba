/*
 * Supplies ConsentSharedViewModel's fully qualified class name as a String; get and the static
 * provide return the same value.
 */
package com.velrotor.reader.ui.tracking.consent;

import dagger.internal.Factory;

public final class ConsentSharedViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return "com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel";
  }
}

/*
 * Supplies Consent3SharedViewModel's fully qualified class name as a String; get and the static
 * provide return the same value.
 */
package com.velrotor.reader.ui.tracking.consent;

import dagger.internal.Factory;

public final class Consent3SharedViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return "com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel";
  }
}

/*
 * Declares the method through which the object graph injects the sign-in fragment.
 */
package com.velrotor.areader.openidappauth;

public interface OpenIdAppAuthLoginFragment_GeneratedInjector {
  void injectAuthFragment(OpenIdAppAuthLoginFragment fragment);
}

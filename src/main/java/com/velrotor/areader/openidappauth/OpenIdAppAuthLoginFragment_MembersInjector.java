/*
 * Sets the fragment's authenticateManager field to the instance the object graph supplies.
 */
package com.velrotor.areader.openidappauth;

import com.velrotor.reader.base.authenticate.AuthenticateManager;

public final class OpenIdAppAuthLoginFragment_MembersInjector {
  public static void injectAuthenticateManager(OpenIdAppAuthLoginFragment instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}

/*
 * Assigns the given AppResources to a VLModuleContainerViewModel's appResources field during
 * member injection.
 */
package com.velrotor.reader.base.modules;

import com.velrotor.reader.base.AppResources;

public final class VLModuleContainerViewModel_MembersInjector {
  public static void injectAppResources(VLModuleContainerViewModel instance, AppResources appResources) {
    instance.appResources = appResources;
  }
}

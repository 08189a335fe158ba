/*
 * Setter through which the object graph fills a fragment's appResources.
 */
package com.velrotor.reader.base;

public final class BaseFragment_MembersInjector {
  public static void injectAppResources(BaseFragment instance, AppResources appResources) {
    instance.appResources = appResources;
  }
}

package dk.velrotor.publication;

import com.velrotor.reader.base.AppResources;

public final class PublicationModuleMembersInjector {
  public static void injectAppResources(PublicationModule instance, AppResources appResources) {
    instance.appResources = appResources;
  }
}

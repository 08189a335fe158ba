package dk.velrotor.publication;

import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.network.repository.KioskRepository;

import dagger.internal.b_2;

public final class PublicationModuleFactory implements b_2<PublicationModule> {
  public static PublicationModule newInstance(KioskRepository repository, OpenCatalogHelper helper) {
    return new PublicationModule(repository, helper);
  }
}

/*
 * Dagger factory that builds a PublicationModule from a KioskRepository and an OpenCatalogHelper.
 * get pulls one value from each provider on every call and passes both to newInstance, which
 * constructs a new module each time.
 */
package dk.velrotor.publication;

import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.network.repository.KioskRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PublicationModuleFactory implements Factory<PublicationModule> {
  private final Provider<KioskRepository> repositoryProvider;
  private final Provider<OpenCatalogHelper> helperProvider;

  public PublicationModuleFactory(Provider<KioskRepository> repositoryProvider, Provider<OpenCatalogHelper> helperProvider) {
    this.repositoryProvider = repositoryProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public PublicationModule get() {
    // Provider order matches the constructor's parameter order: repository first, then helper.
    return newInstance(repositoryProvider.get(), helperProvider.get());
  }

  public static PublicationModule newInstance(KioskRepository repository, OpenCatalogHelper helper) {
    return new PublicationModule(repository, helper);
  }
}

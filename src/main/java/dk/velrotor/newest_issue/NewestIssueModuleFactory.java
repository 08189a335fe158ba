/*
 * Builds NewestIssueModule objects from three providers: get() pulls one repository, one catalog
 * helper and one database helper and passes them through newInstance to the constructor. Each
 * get() call therefore yields a new module instance.
 */
package dk.velrotor.newest_issue;

import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.network.repository.KioskRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Creates {@link NewestIssueModule} instances for dependency injection.
 */
public final class NewestIssueModuleFactory implements Factory<NewestIssueModule> {
  /**
   * The three providers are read on each get() call and never cached here.
   */
  private final Provider<KioskRepository> repositoryProvider;
  private final Provider<OpenCatalogHelper> openCatalogHelperProvider;
  private final Provider<DatabaseHelper> databaseHelperProvider;

  public NewestIssueModuleFactory(Provider<KioskRepository> repositoryProvider,
      Provider<OpenCatalogHelper> openCatalogHelperProvider, Provider<DatabaseHelper> databaseHelperProvider) {
    this.repositoryProvider = repositoryProvider;
    this.openCatalogHelperProvider = openCatalogHelperProvider;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public NewestIssueModule get() {
    // Argument order must match newInstance and the NewestIssueModule constructor: repository,
    // catalog helper, database helper.
    return newInstance(repositoryProvider.get(), openCatalogHelperProvider.get(), databaseHelperProvider.get());
  }

  /**
   * Lets callers build a module from objects they already hold, without providers.
   */
  public static NewestIssueModule newInstance(KioskRepository repository,
      OpenCatalogHelper openCatalogHelper, DatabaseHelper databaseHelper) {
    return new NewestIssueModule(repository, openCatalogHelper, databaseHelper);
  }
}

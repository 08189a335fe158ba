package dk.velrotor.newest_issue;

import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.network.repository.KioskRepository;

/**
 * Creates {@link NewestIssueModule} instances for dependency injection.
 */
public final class NewestIssueModuleFactory implements dagger.internal.b_2<NewestIssueModule> {
  public static NewestIssueModule newInstance(KioskRepository repository,
      OpenCatalogHelper openCatalogHelper, DatabaseHelper databaseHelper) {
    return new NewestIssueModule(repository, openCatalogHelper, databaseHelper);
  }
}

package dk.velrotor.my_downloads;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.network.repository.KioskRepository;

/**
 * Static setters, one for each MyDownloadsFragment dependency: authenticateManager,
 * databaseHelper, kioskRepository and openCatalogHelper. Each writes one field directly with no
 * check, so a null argument is stored as is, and calling one again simply overwrites the field.
 * The calls are independent of each other, so their order does not matter. Because the fields are
 * assigned from another class, they must be visible to this package.
 */
public final class MyDownloadsFieldInjector {
    public static void injectAuthenticateManager(MyDownloadsFragment obj,
            AuthenticateManager authenticateManager) {
        obj.authenticateManager = authenticateManager;
    }

    public static void injectDatabaseHelper(MyDownloadsFragment obj, DatabaseHelper databaseHelper) {
        obj.databaseHelper = databaseHelper;
    }

    public static void injectKioskRepository(MyDownloadsFragment obj,
            KioskRepository kioskRepository) {
        obj.kioskRepository = kioskRepository;
    }

    public static void injectOpenCatalogHelper(MyDownloadsFragment obj,
            OpenCatalogHelper openCatalogHelper) {
        obj.openCatalogHelper = openCatalogHelper;
    }
}

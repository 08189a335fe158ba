package dk.velrotor.demo;

import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.network.repository.KioskRepository;

public final class DemoFragmentFieldInjector {
    public static void injectOpenCatalogHelper(DemoFragment instance, OpenCatalogHelper openCatalogHelper) {
        instance.openCatalogHelper = openCatalogHelper;
    }

    public static void injectKioskRepository(DemoFragment instance, KioskRepository kioskRepository) {
        instance.kioskRepository = kioskRepository;
    }
}

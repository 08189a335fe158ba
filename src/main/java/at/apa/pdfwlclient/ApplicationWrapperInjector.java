/*
 * Writes dependencies straight into fields of an ApplicationGenericWrapper, one static setter per
 * field, so those fields must be visible within this package. Five setters store Provider objects,
 * so each module or tab item is only obtained when the wrapper calls get(). The two factories are
 * stored as ready instances. The setters do not depend on each other, and each replaces any
 * earlier value.
 */
package at.apa.pdfwlclient;

import app.torrabex.scanner.TorraBexScannerTabItem;

import at.apa.pdfwlclient.derstandard.adition.AditionModule;

import at.apa.pdfwlclient.derstandard.dailymotion.DailyMotionModule;
import at.apa.pdfwlclient.derstandard.specialpodcast.SpecialPodcastModule;

import com.velrotor.reader.base.modules.factory.TabBarItemFactory;
import com.velrotor.reader.base.modules.factory.VLModuleFactory;

import javax.inject.Provider;

import support.SupportEmailTabbarItem;

public final class ApplicationWrapperInjector {

  public static void injectProviderE(ApplicationGenericWrapper instance,
      Provider<AditionModule> ProviderE) {
    instance.aditionModule = ProviderE;
  }

  public static void injectSpecialPodcastProvider(ApplicationGenericWrapper instance,
      Provider<SpecialPodcastModule> specialPodcastProvider) {
    instance.csModulePodcast = specialPodcastProvider;
  }

  /**
   * Stores the scanner tab item provider in csTabbarItemAbokarte; the setter name and the field
   * name do not match.
   */
  public static void injectProviderG(ApplicationGenericWrapper instance,
      Provider<TorraBexScannerTabItem> ProviderG) {
    instance.csTabbarItemAbokarte = ProviderG;
  }

  /**
   * The support tab item provider goes into csTabbarItemSupport.
   */
  public static void injectProviderL(ApplicationGenericWrapper instance,
      Provider<SupportEmailTabbarItem> ProviderL) {
    instance.csTabbarItemSupport = ProviderL;
  }

  public static void injectDailymotionProvider(ApplicationGenericWrapper instance,
      Provider<DailyMotionModule> dailymotionProvider) {
    instance.dailyMotionModule = dailymotionProvider;
  }

  public static void injectTabBarItemFactory(ApplicationGenericWrapper instance,
      TabBarItemFactory tabBarItemFactory) {
    instance.tabBarItemFactory = tabBarItemFactory;
  }

  public static void injectVLModuleFactory(ApplicationGenericWrapper instance,
      VLModuleFactory vlModuleFactory) {
    instance.vlModuleFactory = vlModuleFactory;
  }
}

/*
 * Builds and wires the application's object graph with Dagger and Hilt. The root component creates
 * the shared objects once: context holders, preferences, the Room database, the OkHttp/Retrofit
 * stack, the ExoPlayer download and cache objects, the audio helpers and the tab bar and module
 * factories. Child components for services, retained activities, activities, fragments and
 * ViewModels each keep a reference to the root and read everything from it. Memoized providers
 * hand out one instance per root component. Helper methods such as audioRepository() and
 * kioskRepository() build a new object on every call. Each provider is a SwitchingProvider that
 * maps an integer id to one construction recipe, so the ids set in each initialize method must
 * match the cases in that class's get().
 */
package at.apa.pdfwlclient;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.SavedStateHandle;
import androidx.work.WorkerParameters;
import androidx.work.ListenableWorker;

import at.apa.pdfwlclient.derstandard.dailymotion.DailyMotionModule;
import at.apa.pdfwlclient.derstandard.specialpodcast.SpecialPodcastModule;
import at.apa.pdfwlclient.derstandard.specialpodcast.SpecialPodcastModuleFactory;
import at.apa.pdfwlclient.derstandard.specialpodcast.SpecialPodcastModuleInjector;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.squareup.moshi.Moshi;
import com.velrotor.reader.Application_MembersInjector;
import com.velrotor.reader.BaseActivity_MembersInjector;
import com.velrotor.reader.DebugSettingsActivity;
import com.velrotor.reader.DynamicActivity;
import com.velrotor.reader.DynamicActivityViewModel;
import com.velrotor.reader.DynamicActivityViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.DynamicActivity_MembersInjector;
import com.velrotor.reader.ForegroundBackgroundListener;
import com.velrotor.reader.ImageGalleryActivity;
import com.velrotor.reader.SplashScreenActivity;
import com.velrotor.reader.SplashScreenActivity_MembersInjector;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.audio.universe.AudioUniverseFragment;
import com.velrotor.reader.audio.universe.AudioUniverseViewModel;
import com.velrotor.reader.audio.universe.AudioUniverseViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.audio.universe.module.PodcastModule;
import com.velrotor.reader.audio.universe.module.PodcastModule_Factory;
import com.velrotor.reader.audio.universe.module.PodcastModule_MembersInjector;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewFragment;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity;
import com.velrotor.reader.audio.universe.queue.AudioQueueFragment;
import com.velrotor.reader.audio.universe.queue.AudioQueueFragment_MembersInjector;
import com.velrotor.reader.audio.universe.queue.AudioQueueViewModel;
import com.velrotor.reader.audio.universe.queue.AudioQueueViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.BaseFragment;
import com.velrotor.reader.base.BaseFragment_MembersInjector;
import com.velrotor.reader.base.BaseKtActivity;
import com.velrotor.reader.base.BaseKtActivity_MembersInjector;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.audio.AudioFileCleanupWorker;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.base.audio.download.AudioDownloadQueueService;
import com.velrotor.reader.base.audio.download.AudioDownloadQueueService_MembersInjector;
import com.velrotor.reader.base.audio.download.AudioDownloadService;
import com.velrotor.reader.base.audio.download.AudioDownloadService_MembersInjector;
import com.velrotor.reader.base.audio.download.AudioDownloadTracker;
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet;
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet_MembersInjector;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.audio.utils.AudioStreamingService;
import com.velrotor.reader.base.audio.utils.AudioStreamingService_MembersInjector;
import com.velrotor.reader.base.authenticate.AuthenticateApi;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.VelrotorDatabase;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.di.CoreAudioModule;
import com.velrotor.reader.base.di.CoreAudioModule_GetAudioHttpClientFactory;
import com.velrotor.reader.base.di.CoreAudioModule_ProvideAudioCacheFactory;
import com.velrotor.reader.base.di.CoreAudioModule_ProvideAudioDatabaseProviderFactory;
import com.velrotor.reader.base.di.CoreAudioModule_ProvideAudioDownloadManagerFactory;
import com.velrotor.reader.base.di.CoreAudioModule_ProvideDefaultDataSourceFactoryFactory;
import com.velrotor.reader.base.di.CoreModule;
import com.velrotor.reader.base.di.CoreModule_ProvideAppPrefFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideAppResourcesFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideAudioPreferencesFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideContextHolderFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideDatabaseHelperFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideMoshiBuilderFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideNavigatorFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideRoomDatabaseFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideStorageFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideUserPreferencesFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideVolatileResourcesFactory;
import com.velrotor.reader.base.di.CoreNetworkModule;
import com.velrotor.reader.base.di.CoreNetworkModule_ProvideAuthenticateApiFactory;
import com.velrotor.reader.base.di.CoreNetworkModule_ProvideCacheApiFactory;
import com.velrotor.reader.base.di.CoreNetworkModule_ProvideContentApiFactory;
import com.velrotor.reader.base.di.CoreNetworkModule_ProvideOkHttpClientFactory;
import com.velrotor.reader.base.di.CoreNetworkModule_ProvideRetrofitBaseFactory;
import com.velrotor.reader.base.modules.VLModuleContainerViewModel;
import com.velrotor.reader.base.modules.VLModuleContainerViewModel_Factory;
import com.velrotor.reader.base.modules.VLModuleContainerViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.base.modules.VLModuleContainerViewModel_MembersInjector;
import com.velrotor.reader.base.modules.factory.TabBarItemFactory;
import com.velrotor.reader.base.modules.factory.VLModuleFactory;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.AutoDownloadReceiver;
import com.velrotor.reader.base.network.DownloadJobService;
import com.velrotor.reader.base.network.DownloadJobService_MembersInjector;
import com.velrotor.reader.base.network.DownloadService;
import com.velrotor.reader.base.network.DownloadService_MembersInjector;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.login.StandardLoginFragment;
import com.velrotor.reader.login.StandardLoginFragmentViewModel;
import com.velrotor.reader.login.StandardLoginFragmentViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.login.StandardLoginFragment_MembersInjector;
import com.velrotor.reader.onboarding.local.OnboardingActivity;
import com.velrotor.reader.onboarding.local.OnboardingActivity_MembersInjector;
import com.velrotor.reader.onboarding.url.OnboardingUrl;
import com.velrotor.reader.ui.ArticlesActivity;
import com.velrotor.reader.ui.BuyFragment;
import com.velrotor.reader.ui.BuyFragment_MembersInjector;
import com.velrotor.reader.ui.ExposeExternalBuy;
import com.velrotor.reader.ui.LoginBuyActivity;
import com.velrotor.reader.ui.LoginBuyActivity_MembersInjector;
import com.velrotor.reader.ui.PagesOverviewActivity;
import com.velrotor.reader.ui.SectionsOverviewActivity;
import com.velrotor.reader.ui.SubscriptionFragment;
import com.velrotor.reader.ui.SubscriptionFragment_MembersInjector;
import com.velrotor.reader.ui.VoucherFragment;
import com.velrotor.reader.ui.VoucherFragment_MembersInjector;
import com.velrotor.reader.ui.WebActivity;
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel;
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel;
import com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel_HiltModules_KeyModule_ProvideFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import dk.velrotor.archive.ArchiveModule;
import dk.velrotor.archive_teaser.ArchiveTeaserService;
import dk.velrotor.archive_teaser.ArchiveTeaserModule;
import dk.velrotor.article_teaser.ArticleTeaserModule;
import dk.velrotor.bookmarks.BookmarksFragment;
import dk.velrotor.bookmarks.BookmarksFragmentFieldInjector;
import dk.velrotor.demo.DemoFragment;
import dk.velrotor.demo.DemoFragmentFieldInjector;
import dk.velrotor.demo.DemoModule;
import dk.velrotor.dfp.DFPModule;
import dk.velrotor.live_feed.LiveFeedModule;
import dk.velrotor.live_feed.LiveFeedModuleFactory;
import dk.velrotor.live_feed.LiveFeedModuleInjector;
import dk.velrotor.live_feed.tabbaritem.LiveFeedContentFragment;
import dk.velrotor.live_feed.tabbaritem.LiveFeedContentFragmentFieldInjector;
import dk.velrotor.live_feed.tabbaritem.LiveFeedFragment;
import dk.velrotor.mobile_edition.MobileEditionModule;
import dk.velrotor.my_downloads.MyDownloadsFieldInjector;
import dk.velrotor.my_downloads.MyDownloadsFragment;
import dk.velrotor.newest_issue.NewestIssueModule;
import dk.velrotor.newest_issue.NewestIssueModuleFactory;
import dk.velrotor.newest_issue.NewestIssueModuleMembersInjector;
import dk.velrotor.news_modules.LiveFeedModuleContainer;
import dk.velrotor.news_modules.ModulesListFragment;
import dk.velrotor.news_modules.ModulesPagesContainer;
import dk.velrotor.news_modules.NewsModulesFragmentMembersInjector;
import dk.velrotor.news_modules.TabbarModuleFragment;
import dk.velrotor.news_modules.UniverseActivity;
import dk.velrotor.news_modules.UniverseActivityMembersInjector;
import dk.velrotor.news_modules.ui.HelpFragment;
import dk.velrotor.news_modules.ui.InfoTabBarFragment;
import dk.velrotor.news_modules.ui.PodcastFragment;
import dk.velrotor.news_modules.ui.UiModuleFragmentMembersInjector;
import dk.velrotor.news_modules.ui.VersionPreferenceFragment;
import dk.velrotor.publication.PublicationModule;
import dk.velrotor.publication.PublicationModuleFactory;
import dk.velrotor.publication.PublicationModuleMembersInjector;
import dk.velrotor.search.SearchModule;
import dk.velrotor.section.SectionModule;
import dk.velrotor.youtube.kiosk.YoutubeModule;
import dk.velrotor.youtube.tabbar.YoutubeTabFragment;

import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import at.apa.pdfwlclient.derstandard.adition.AditionModule;
import app.spacer.SpacerModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import com.velrotor.areader.openidappauth.OpenIdAppAuthLoginFragment;
import com.velrotor.areader.openidappauth.OpenIdAppAuthLoginFragment_MembersInjector;
import com.google.android.exoplayer2.database.DatabaseProvider;
import app.ui.TabBarFactoryBuilder;
import app.ui.PodcastClicksFactory;
import app.ui.ModuleFactoryBuilder;
import com.google.android.exoplayer2.offline.DownloadManager;
import app.torrabex.scanner.TorraBexScannerTabItem;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.internal.Provider;
import app.appswitch.AppSwitchModule;
import support.SupportEmailTabbarItem;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.internal.LazyClassKeyMap;
import app.webmodule.ModuleRecyclerFragment;
import app.webmodule.WebviewModule;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;

/**
 * Holds the component implementations and exposes them only through builder(); no component can be
 * created any other way.
 */
public final class DaggerAppComponent {
  /**
   * Returns a new Builder on each call. Two builds produce two independent graphs, each with its
   * own set of memoized singletons, so the application should build the root only once.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the module instances the root component needs. Only the application context module
   * can be supplied from outside; the other six are filled in at build time.
   */
  public static final class Builder {
    /**
     * Required input: supplies both the Application and the Context that many providers below pass
     * to their factories.
     */
    private ApplicationContextModule applicationModule;

    private CoreAudioModule coreAudioModule;

    private CoreModule coreModule;

    private CoreNetworkModule coreNetworkModule;

    private PodcastClicksFactory serviceModule;

    private ModuleFactoryBuilder uiModule;

    private TabBarFactoryBuilder dataModule;

    /**
     * Private, so a builder can only be obtained through DaggerAppComponent.builder().
     */
    private Builder() {
    }

    /**
     * Rejects null here with checkNotNull, so a bad argument fails at the call site instead of
     * later inside build().
     */
    public Builder applicationContextModule(ApplicationContextModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Throws IllegalStateException when applicationContextModule(...) was never called. Any module
     * left unset gets a no-argument instance, and all seven are handed to the root component,
     * which sets up its providers in its constructor.
     */
    public ReceiverInjectorBase build() {
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationContextModule.class);
      // The builder has no setter for this module or the five that follow, so these branches
      // always run and each build gets fresh module objects.
      if (coreAudioModule == null) {
        this.coreAudioModule = new CoreAudioModule();
      }
      if (coreModule == null) {
        this.coreModule = new CoreModule();
      }
      if (coreNetworkModule == null) {
        this.coreNetworkModule = new CoreNetworkModule();
      }
      if (serviceModule == null) {
        this.serviceModule = new PodcastClicksFactory();
      }
      if (uiModule == null) {
        this.uiModule = new ModuleFactoryBuilder();
      }
      if (dataModule == null) {
        this.dataModule = new TabBarFactoryBuilder();
      }
      // The argument order must match AppComponentImpl's constructor, which stores each module in
      // a field that the SwitchingProvider cases read later.
      return new AppComponentImpl(applicationModule, coreAudioModule, coreModule, coreNetworkModule, serviceModule, uiModule, dataModule);
    }
  }

  /**
   * Injects Android services. It stores only the root component, so every value it hands out is
   * either a root singleton or a new object from one of the root's factory methods such as
   * audioRepository().
   */
  private static final class ServiceComponentImpl extends ServiceInjectorBase {
    private final AppComponentImpl componentImpl;

    /**
     * Refers to this component itself; no other member uses it.
     */
    private final ServiceComponentImpl self = this;

    private ServiceComponentImpl(AppComponentImpl componentImpl, Service serviceParam) {
      this.componentImpl = componentImpl;
    }

    /**
     * Each public override forwards to a private helper. The base type uses different method names
     * for different services (injectService, inject, injectDownloadService), so callers must use
     * the method declared for their service type.
     */
    @Override
    public void injectService(AudioStreamingService audioStreamingService) {
      injectAudioStreamingService(audioStreamingService);
    }

    @Override
    public void inject(AudioDownloadService audioDownloadService) {
      injectAudioDownloadService(audioDownloadService);
    }

    @Override
    public void injectService(DownloadJobService downloadJobService) {
      injectDownloadJobService(downloadJobService);
    }

    @Override
    public void inject(AudioDownloadQueueService audioDownloadQueueService) {
      injectAudioDownloadQueueService(audioDownloadQueueService);
    }

    @Override
    public void injectDownloadService(DownloadService downloadService) {
      injectDownloadService2(downloadService);
    }

    /**
     * Sets three fields. The ExoPlayer DownloadManager and the Room database come from memoized
     * providers, so this service shares them with AudioDownloadService and AudioDownloadTracker.
     * The AudioRepository is built fresh for this instance.
     */
    private AudioDownloadQueueService injectAudioDownloadQueueService(
        AudioDownloadQueueService instance) {
      AudioDownloadQueueService_MembersInjector.injectDownloadManager(instance, componentImpl.provideAudioDownloadManagerProvider.get());
      AudioDownloadQueueService_MembersInjector.injectDatabase(instance, componentImpl.provideRoomDatabaseProvider.get());
      AudioDownloadQueueService_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      return instance;
    }

    /**
     * Gives the download service the same DownloadManager singleton the queue service gets, plus
     * the shared AudioPlayerHelper. The AudioRepository is a new one; it is not shared with other
     * services.
     */
    private AudioDownloadService injectAudioDownloadService(AudioDownloadService instance) {
      AudioDownloadService_MembersInjector.injectDownloadManager(instance, componentImpl.provideAudioDownloadManagerProvider.get());
      AudioDownloadService_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      AudioDownloadService_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      return instance;
    }

    /**
     * The streaming service gets the shared AudioPlayerHelper and Navigator. Building its
     * AudioRepository also builds a new TeaserRepository inside it, because audioRepository()
     * calls teaserRepository().
     */
    private AudioStreamingService injectAudioStreamingService(AudioStreamingService instance) {
      AudioStreamingService_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      AudioStreamingService_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      AudioStreamingService_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      return instance;
    }

    /**
     * kioskRepository() builds a new KioskRepository, which in turn builds its own
     * TeaserRepository. The AuthenticateManager and AppResources are the root's single instances.
     */
    private DownloadJobService injectDownloadJobService(DownloadJobService instance) {
      DownloadJobService_MembersInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      DownloadJobService_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      DownloadJobService_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      return instance;
    }

    /**
     * Only the AuthenticateManager is injected here; it is the same singleton every other
     * component receives.
     */
    private DownloadService injectDownloadService2(DownloadService instance) {
      DownloadService_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      return instance;
    }
  }

  /**
   * Component that lives as long as an activity's retained state. It is the parent of the activity
   * and ViewModel components and owns the ActivityRetainedLifecycle object they can observe.
   */
  private static final class ActivityRetainedComponentImpl extends ComponentHolderBase {
    private final AppComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl self = this;

    /**
     * Memoized in initialize(), so repeated calls to getActivityRetainedLifecycle() on this
     * component return one object.
     */
    private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

    private ActivityRetainedComponentImpl(AppComponentImpl componentImpl) {
      this.componentImpl = componentImpl;
      // initialize() must run before any getter is called, because getActivityRetainedLifecycle()
      // dereferences the provider field it sets.
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck caches the first result of case 0, so this retained component keeps one
      // lifecycle. Another retained component gets its own object.
      this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(componentImpl, self, 0));
    }

    /**
     * Returns a new builder on each call, bound to this retained component. All activity
     * components built through it share this component's lifecycle and ViewModel scope.
     */
    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityComponentBuilder(componentImpl, self);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return activityRetainedLifecycleProvider.get();
    }

    /**
     * Dispatches on an integer id instead of declaring one provider class per binding. Only id 0
     * exists at this level.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl componentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl componentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.componentImpl = componentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The id is fixed at construction, so every call to get() takes the same branch.
        switch (id) {
          case 0: // hilt.ActivityRetainedLifecycle
          return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Reached only if a provider were created with an id that has no case; it fails at once
          // with AssertionError instead of returning null.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Created for each Hilt ViewModel request by ViewModelComponentBuilder. It holds one provider
   * per supported ViewModel class, ten in all, and builds ViewModels from dependencies held by the
   * root component.
   */
  private static final class ViewModelComponentImpl extends HelperInjectorBase {
    private final AppComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    /**
     * Providers with no DoubleCheck wrapper: each get() constructs a new ViewModel. Reuse across
     * configuration changes relies on the ViewModelStore holding the created instance.
     */
    private Provider<AudioPlayerUIViewModel> audioPlayerUIViewModelProvider;

    private Provider<AudioQueueViewModel> audioQueueViewModelProvider;

    private Provider<AudioUniverseViewModel> audioUniverseViewModelProvider;

    private Provider<Consent3SharedViewModel> consent3SharedViewModelProvider;

    private Provider<ConsentSharedViewModel> consentSharedViewModelProvider;

    private Provider<DynamicActivityViewModel> dynamicActivityViewModelProvider;

    private Provider<FloatingAudioPlayerViewModel> floatingAudioPlayerViewModelProvider;

    private Provider<PodcastOverviewViewModel> podcastOverviewViewModelProvider;

    private Provider<StandardLoginFragmentViewModel> standardLoginFragmentViewModelProvider;

    private Provider<VLModuleContainerViewModel> vLModuleContainerViewModelProvider;

    private ViewModelComponentImpl(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle viewModelStoreOwner, ViewModelLifecycle savedStateHandleHolder) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;

      initialize(viewModelStoreOwner, savedStateHandleHolder);
    }

    /**
     * Assigns all ten providers; ids 0 to 9 must match the cases in SwitchingProvider.get(). A
     * field paired with the wrong id would return a different ViewModel type, and the unchecked
     * cast would fail later at the caller.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle viewModelStoreOwnerParam,
        final ViewModelLifecycle savedStateHandleHolderParam) {
      this.audioPlayerUIViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 0);
      this.audioQueueViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 1);
      this.audioUniverseViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 2);
      this.consent3SharedViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 3);
      this.consentSharedViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 4);
      this.dynamicActivityViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 5);
      this.floatingAudioPlayerViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 6);
      this.podcastOverviewViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 7);
      this.standardLoginFragmentViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 8);
      this.vLModuleContainerViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 9);
    }

    /**
     * Constructor injection happens first, in case 9 through VLModuleContainerViewModel_Factory.
     * This method then sets the AppResources field, so that field is not yet set while the
     * constructor runs.
     */
    private VLModuleContainerViewModel injectVLModuleContainerViewModel(
        VLModuleContainerViewModel instance) {
      VLModuleContainerViewModel_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      return instance;
    }

    /**
     * Keys are fully qualified class-name strings. LazyClassKeyMap resolves a Class key by its
     * name at lookup time, so no ViewModel class is loaded until requested. Example: a request for
     * AudioQueueViewModel looks up its name, finds audioQueueViewModelProvider, and get() runs
     * case 1. The raw Provider casts let each typed provider be stored as a Provider<ViewModel>.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(10).put("com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel", ((Provider) audioPlayerUIViewModelProvider)).put("com.velrotor.reader.audio.universe.queue.AudioQueueViewModel", ((Provider) audioQueueViewModelProvider)).put("com.velrotor.reader.audio.universe.AudioUniverseViewModel", ((Provider) audioUniverseViewModelProvider)).put("com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel", ((Provider) consent3SharedViewModelProvider)).put("com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel", ((Provider) consentSharedViewModelProvider)).put("com.velrotor.reader.DynamicActivityViewModel", ((Provider) dynamicActivityViewModelProvider)).put("com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel", ((Provider) floatingAudioPlayerViewModelProvider)).put("com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel", ((Provider) podcastOverviewViewModelProvider)).put("com.velrotor.reader.login.StandardLoginFragmentViewModel", ((Provider) standardLoginFragmentViewModelProvider)).put("com.velrotor.reader.base.modules.VLModuleContainerViewModel", ((Provider) vLModuleContainerViewModelProvider)).build());
    }

    /**
     * Empty because none of these ViewModels is created through an assisted factory, so every
     * creation goes through getHiltViewModelMap().
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.of();
    }

    /**
     * Same id-dispatch pattern as the retained component's provider. It also keeps this ViewModel
     * component so that case 9 can call its member-injection helper.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl componentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelComponentImpl viewModelComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl componentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelComponentImpl viewModelComponentImpl, int id) {
        this.componentImpl = componentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel
          // The AudioRepository is new for each ViewModel. AudioPlayerHelper and Navigator are
          // root singletons, so every AudioPlayerUIViewModel talks to the same helper instance.
          return (T) new AudioPlayerUIViewModel(componentImpl.audioRepository(), componentImpl.audioPlayerHelperProvider.get(), componentImpl.navigatorProvider.get());

          case 1: // com.velrotor.reader.audio.universe.queue.AudioQueueViewModel
          // Needs five dependencies. AudioPlayerManager is a root singleton and is built on first
          // use in root case 50; that also creates AudioPlayerHelper and AuthenticateManager if
          // they do not exist yet.
          return (T) new AudioQueueViewModel(componentImpl.appResourcesProvider.get(), componentImpl.audioPreferencesProvider.get(), componentImpl.audioRepository(), componentImpl.audioPlayerHelperProvider.get(), componentImpl.audioPlayerManagerProvider.get());

          case 2: // com.velrotor.reader.audio.universe.AudioUniverseViewModel
          return (T) new AudioUniverseViewModel(componentImpl.audioRepository(), componentImpl.audioPreferencesProvider.get(), componentImpl.appResourcesProvider.get(), componentImpl.navigatorProvider.get());

          case 3: // com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel
          // Both consent ViewModels, this one and case 4, depend only on the shared AppResources.
          return (T) new Consent3SharedViewModel(componentImpl.appResourcesProvider.get());

          case 4: // com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel
          return (T) new ConsentSharedViewModel(componentImpl.appResourcesProvider.get());

          case 5: // com.velrotor.reader.DynamicActivityViewModel
          return (T) new DynamicActivityViewModel(componentImpl.audioPlayerManagerProvider.get(), componentImpl.audioPlayerHelperProvider.get());

          case 6: // com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel
          // Takes no constructor arguments, so each request yields an object with no injected
          // dependencies.
          return (T) new FloatingAudioPlayerViewModel();

          case 7: // com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel
          // Six dependencies; PodcastDaoHelper is the root singleton built in root case 13 from
          // the Room database, AudioPreferences, Storage and the audio Cache.
          return (T) new PodcastOverviewViewModel(componentImpl.appResourcesProvider.get(), componentImpl.audioPlayerManagerProvider.get(), componentImpl.audioPlayerHelperProvider.get(), componentImpl.podcastDaoHelperProvider.get(), componentImpl.navigatorProvider.get(), componentImpl.audioPreferencesProvider.get());

          case 8: // com.velrotor.reader.login.StandardLoginFragmentViewModel
          // The login ViewModel shares the AuthenticateManager singleton with activities and
          // fragments, so login state changes made through it are seen by every other holder of
          // that manager.
          return (T) new StandardLoginFragmentViewModel(componentImpl.authenticateManagerProvider.get(), componentImpl.appResourcesProvider.get(), componentImpl.userPreferencesProvider.get());

          case 9: // com.velrotor.reader.base.modules.VLModuleContainerViewModel
          // Two-step creation: VLModuleContainerViewModel_Factory.newInstance passes the
          // VLModuleFactory singleton to the constructor, then injectVLModuleContainerViewModel
          // sets the remaining field on the new object.
          return (T) viewModelComponentImpl.injectVLModuleContainerViewModel(VLModuleContainerViewModel_Factory.newInstance(componentImpl.vLModuleFactoryProvider.get()));

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Created once per activity by ActivityComponentBuilder. It member-injects the supported
   * activity classes, creates fragment component builders and supplies Hilt's ViewModel factory
   * inputs for that activity.
   */
  private static final class ActivityComponentImpl extends ActivityInjectorBase {
    private final AppComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl = this;

    private ActivityComponentImpl(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    /**
     * Each public override forwards to a private helper named after the activity type with a 2
     * suffix; the helper returns the instance for chaining, and the override discards that return
     * value.
     */
    @Override
    public void inject(BaseKtActivity baseKtActivity) {
      injectBaseKtActivity2(baseKtActivity);
    }

    @Override
    public void injectWebActivity(WebActivity webActivity) {
      injectWebActivity2(webActivity);
    }

    @Override
    public void injectSplashScreenActivity(SplashScreenActivity splashScreenActivity) {
      injectSplashScreenActivity2(splashScreenActivity);
    }

    @Override
    public void injectActivity(OnboardingActivity onboardingActivity) {
      injectOnboardingActivity2(onboardingActivity);
    }

    @Override
    public void injectPodcastOverviewActivity(PodcastOverviewActivity podcastOverviewActivity) {
      injectPodcastOverviewActivity2(podcastOverviewActivity);
    }

    @Override
    public void injectSectionsOverviewActivity(
        SectionsOverviewActivity sectionsOverviewActivity) {
      injectSectionsOverviewActivity2(sectionsOverviewActivity);
    }

    @Override
    public void injectDebugSettingsActivity(DebugSettingsActivity debugSettingsActivity) {
      injectDebugSettingsActivity2(debugSettingsActivity);
    }

    @Override
    public void injectUniverseActivity(UniverseActivity universeActivity) {
      injectUniverseActivity2(universeActivity);
    }

    @Override
    public void injectArticlesActivity(ArticlesActivity articlesActivity) {
      injectArticlesActivity2(articlesActivity);
    }

    @Override
    public void injectSpreadActivity(SpreadActivity spreadActivity) {
      injectSpreadActivity2(spreadActivity);
    }

    @Override
    public void injectPagesOverviewActivity(PagesOverviewActivity pagesOverviewActivity) {
      injectPagesOverviewActivity2(pagesOverviewActivity);
    }

    @Override
    public void injectOnboardingUrl(OnboardingUrl onboardingUrl) {
      injectOnboardingUrl2(onboardingUrl);
    }

    @Override
    public void inject(AudioQueueActivity audioQueueActivity) {
      injectAudioQueueActivity2(audioQueueActivity);
    }

    @Override
    public void injectImageGalleryActivity(ImageGalleryActivity imageGalleryActivity) {
      injectImageGalleryActivity2(imageGalleryActivity);
    }

    @Override
    public void injectDynamicActivity(DynamicActivity dynamicActivity) {
      injectDynamicActivity2(dynamicActivity);
    }

    @Override
    public void injectLoginBuyActivity(LoginBuyActivity loginBuyActivity) {
      injectLoginBuyActivity2(loginBuyActivity);
    }

    /**
     * A new builder per fragment. It receives this activity component, so a fragment's ViewModel
     * factory comes from its host activity.
     */
    @Override
    public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentComponentBuilder(componentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs the ViewModel key set with a new ViewModelComponentBuilder bound to the retained
      // component, not to this activity component. ViewModels created through it therefore reach
      // only root and retained-scope objects.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder(componentImpl, activityRetainedComponentImpl));
    }

    /**
     * Injects the BaseKtActivity fields first, then the BaseActivity fields. Both setters receive
     * the same AuthenticateManager, UserPreferences and Navigator, since those providers are
     * memoized. OpenCatalogHelper, AudioRepository and KioskRepository are new objects for this
     * activity.
     */
    private WebActivity injectWebActivity2(WebActivity instance) {
      BaseKtActivity_MembersInjector.injectOpenCatalogHelper(instance, componentImpl.openCatalogHelper());
      BaseKtActivity_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, componentImpl.appPrefsProvider.get());
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      BaseKtActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseKtActivity_MembersInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      BaseKtActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      BaseKtActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      return instance;
    }

    /**
     * Unlike the other BaseKtActivity subclasses handled here, this path also sets the
     * AudioPlayerManager field and does not run the BaseActivity injector.
     */
    private BaseKtActivity injectBaseKtActivity2(BaseKtActivity instance) {
      BaseKtActivity_MembersInjector.injectOpenCatalogHelper(instance, componentImpl.openCatalogHelper());
      BaseKtActivity_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, componentImpl.appPrefsProvider.get());
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      BaseKtActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseKtActivity_MembersInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      BaseKtActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      BaseKtActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseKtActivity_MembersInjector.injectAudioPlayerManager(instance, componentImpl.audioPlayerManagerProvider.get());
      return instance;
    }

    /**
     * Runs three injector groups in order: BaseKtActivity, BaseActivity, then
     * SplashScreenActivity's own. audioRepository() is called twice, so the splash screen holds
     * two separate AudioRepository objects, one per field. AppPrefs and AppResources are
     * singletons, so both groups get the same instances.
     */
    private SplashScreenActivity injectSplashScreenActivity2(SplashScreenActivity instance) {
      BaseKtActivity_MembersInjector.injectOpenCatalogHelper(instance, componentImpl.openCatalogHelper());
      BaseKtActivity_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, componentImpl.appPrefsProvider.get());
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      BaseKtActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseKtActivity_MembersInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      BaseKtActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      BaseKtActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      SplashScreenActivity_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      SplashScreenActivity_MembersInjector.injectAppPrefs(instance, componentImpl.appPrefsProvider.get());
      SplashScreenActivity_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      return instance;
    }

    /**
     * Does not use the BaseKtActivity injector; only a Navigator and the AppResources are
     * injected, both singletons.
     */
    private OnboardingActivity injectOnboardingActivity2(OnboardingActivity instance) {
      OnboardingActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      OnboardingActivity_MembersInjector.injectResources(instance, componentImpl.appResourcesProvider.get());
      return instance;
    }

    /**
     * Only the nine BaseKtActivity fields are set; no BaseActivity or class-specific injector runs
     * for this type.
     */
    private OnboardingUrl injectOnboardingUrl2(OnboardingUrl instance) {
      BaseKtActivity_MembersInjector.injectOpenCatalogHelper(instance, componentImpl.openCatalogHelper());
      BaseKtActivity_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, componentImpl.appPrefsProvider.get());
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      BaseKtActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseKtActivity_MembersInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      BaseKtActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      BaseKtActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      return instance;
    }

    /**
     * Same twelve assignments as WebActivity. Building OpenCatalogHelper pulls five dependencies,
     * and four of them (AppResources, Navigator, AppPrefs, AuthenticateManager) are also injected
     * into this activity directly.
     */
    private PagesOverviewActivity injectPagesOverviewActivity2(PagesOverviewActivity instance) {
      BaseKtActivity_MembersInjector.injectOpenCatalogHelper(instance, componentImpl.openCatalogHelper());
      BaseKtActivity_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, componentImpl.appPrefsProvider.get());
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      BaseKtActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseKtActivity_MembersInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      BaseKtActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      BaseKtActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      return instance;
    }

    /**
     * Only the BaseKtActivity fields; the podcast overview screen gets its
     * PodcastOverviewViewModel through the Hilt ViewModel factory, not through a field set here.
     */
    private PodcastOverviewActivity injectPodcastOverviewActivity2(
        PodcastOverviewActivity instance) {
      BaseKtActivity_MembersInjector.injectOpenCatalogHelper(instance, componentImpl.openCatalogHelper());
      BaseKtActivity_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, componentImpl.appPrefsProvider.get());
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      BaseKtActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseKtActivity_MembersInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      BaseKtActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      BaseKtActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      return instance;
    }

    /**
     * The KioskRepository is new, and building it creates a TeaserRepository. Both read the
     * ContentApi singleton, which in turn depends on the shared Retrofit.Builder.
     */
    private SectionsOverviewActivity injectSectionsOverviewActivity2(
        SectionsOverviewActivity instance) {
      BaseKtActivity_MembersInjector.injectOpenCatalogHelper(instance, componentImpl.openCatalogHelper());
      BaseKtActivity_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, componentImpl.appPrefsProvider.get());
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      BaseKtActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseKtActivity_MembersInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      BaseKtActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      BaseKtActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      return instance;
    }

    /**
     * BaseKtActivity fields followed by BaseActivity fields. Changing the order would not change
     * the values, because every value set twice comes from a memoized provider.
     */
    private SpreadActivity injectSpreadActivity2(SpreadActivity instance) {
      BaseKtActivity_MembersInjector.injectOpenCatalogHelper(instance, componentImpl.openCatalogHelper());
      BaseKtActivity_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, componentImpl.appPrefsProvider.get());
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      BaseKtActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseKtActivity_MembersInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      BaseKtActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      BaseKtActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      return instance;
    }

    /**
     * Uses the same BaseKtActivity and BaseActivity sequence as the reader activities. The first
     * injection of any activity can trigger creation of the AuthenticateManager singleton and,
     * through it, the AuthenticateApi and Retrofit chain.
     */
    private DebugSettingsActivity injectDebugSettingsActivity2(DebugSettingsActivity instance) {
      BaseKtActivity_MembersInjector.injectOpenCatalogHelper(instance, componentImpl.openCatalogHelper());
      BaseKtActivity_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, componentImpl.appPrefsProvider.get());
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      BaseKtActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseKtActivity_MembersInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      BaseKtActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      BaseKtActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      return instance;
    }

    /**
     * UniverseActivity gets the TabBarItemFactory singleton and a second KioskRepository of its
     * own. This repository is a different object from the one set through
     * BaseKtActivity_MembersInjector, because kioskRepository() builds a new one on each call.
     */
    private UniverseActivity injectUniverseActivity2(UniverseActivity instance) {
      BaseKtActivity_MembersInjector.injectOpenCatalogHelper(instance, componentImpl.openCatalogHelper());
      BaseKtActivity_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, componentImpl.appPrefsProvider.get());
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      BaseKtActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseKtActivity_MembersInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      BaseKtActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      BaseKtActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      UniverseActivityMembersInjector.injectTabBarItemFactory(instance, componentImpl.tabBarItemFactoryProvider.get());
      UniverseActivityMembersInjector.injectRepository(instance, componentImpl.kioskRepository());
      UniverseActivityMembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      return instance;
    }

    /**
     * Same field set as the other BaseActivity-derived screens; none of these dependencies depends
     * on the activity instance itself.
     */
    private ArticlesActivity injectArticlesActivity2(ArticlesActivity instance) {
      BaseKtActivity_MembersInjector.injectOpenCatalogHelper(instance, componentImpl.openCatalogHelper());
      BaseKtActivity_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, componentImpl.appPrefsProvider.get());
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      BaseKtActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseKtActivity_MembersInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      BaseKtActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      BaseKtActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      return instance;
    }

    /**
     * Only BaseKtActivity fields; the audio queue itself is shown by AudioQueueFragment, whose
     * injector supplies its AudioRepository and AudioPlayerHelper.
     */
    private AudioQueueActivity injectAudioQueueActivity2(AudioQueueActivity instance) {
      BaseKtActivity_MembersInjector.injectOpenCatalogHelper(instance, componentImpl.openCatalogHelper());
      BaseKtActivity_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, componentImpl.appPrefsProvider.get());
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      BaseKtActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseKtActivity_MembersInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      BaseKtActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      BaseKtActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      return instance;
    }

    /**
     * Twelve assignments across the two base injectors. Three of them (AuthenticateManager,
     * UserPreferences, Navigator) are written through both, with identical singleton values.
     */
    private ImageGalleryActivity injectImageGalleryActivity2(ImageGalleryActivity instance) {
      BaseKtActivity_MembersInjector.injectOpenCatalogHelper(instance, componentImpl.openCatalogHelper());
      BaseKtActivity_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, componentImpl.appPrefsProvider.get());
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      BaseKtActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseKtActivity_MembersInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      BaseKtActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      BaseKtActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      return instance;
    }

    /**
     * After the base groups, DynamicActivity_MembersInjector receives another AudioRepository.
     * Since audioRepository() constructs anew, this is the second separate repository held by the
     * same activity.
     */
    private DynamicActivity injectDynamicActivity2(DynamicActivity instance) {
      BaseKtActivity_MembersInjector.injectOpenCatalogHelper(instance, componentImpl.openCatalogHelper());
      BaseKtActivity_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, componentImpl.appPrefsProvider.get());
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      BaseKtActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseKtActivity_MembersInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      BaseKtActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      BaseKtActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      DynamicActivity_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      return instance;
    }

    /**
     * The AuthenticateManager is set three times, once by each injector group; all three calls
     * pass the same singleton.
     */
    private LoginBuyActivity injectLoginBuyActivity2(LoginBuyActivity instance) {
      BaseKtActivity_MembersInjector.injectOpenCatalogHelper(instance, componentImpl.openCatalogHelper());
      BaseKtActivity_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, componentImpl.appPrefsProvider.get());
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      BaseKtActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseKtActivity_MembersInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      BaseKtActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      BaseKtActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      BaseActivity_MembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      LoginBuyActivity_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      return instance;
    }

    /**
     * Builds a Set of the ten ViewModel class keys, turned into a map whose every value is true by
     * Maps.asMap. Hilt's factory uses it to decide whether a requested class is one of these
     * ViewModels. A class listed here must also have an entry in getHiltViewModelMap(), or no
     * provider would be found for it.
     */
    public Map<Class<?>, Boolean> getViewModelKeys() {
      return LazyClassKeyMap.of(Maps.asMap(ImmutableSet.of(AudioPlayerUIViewModel_HiltModules_KeyModule_ProvideFactory.provideKey(), AudioQueueViewModel_HiltModules_KeyModule_ProvideFactory.provideKey(), AudioUniverseViewModel_HiltModules_KeyModule_ProvideFactory.provideKey(), Consent3SharedViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ConsentSharedViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DynamicActivityViewModel_HiltModules_KeyModule_ProvideFactory.provideKey(), FloatingAudioPlayerViewModel_HiltModules_KeyModule_ProvideFactory.provideKey(), PodcastOverviewViewModel_HiltModules_KeyModule_ProvideFactory.provideKey(), StandardLoginFragmentViewModel_HiltModules_KeyModule_ProvideFactory.provideKey(), VLModuleContainerViewModel_HiltModules_KeyModule_ProvideFactory.provideKey()), key -> true));
    }
  }

  /**
   * Created per fragment by FragmentComponentBuilder. It keeps the activity component so the
   * ViewModel factory can be delegated to it, and takes all injected values from the root
   * component.
   */
  private static final class FragmentComponentImpl extends FragmentInjectorBase {
    private final AppComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl = this;

    private FragmentComponentImpl(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    /**
     * ModulesPagesContainer only gets the BaseFragment AppResources field.
     */
    @Override
    public void injectModulesPagesContainer(
        ModulesPagesContainer modulesPagesContainer) {
      injectModulesPagesContainer2(modulesPagesContainer);
    }

    @Override
    public void injectInfoTabBarFragment(InfoTabBarFragment infoTabBarFragment) {
    }

    @Override
    public void injectVoucherFragment(VoucherFragment voucherFragment) {
      injectVoucherFragment2(voucherFragment);
    }

    @Override
    public void injectModuleRecyclerFragment(ModuleRecyclerFragment moduleRecyclerFragment) {
      injectModuleRecyclerFragment2(moduleRecyclerFragment);
    }

    /**
     * Forwards StandardLoginFragment to a helper that sets AppResources, UserPreferences and
     * ExposeExternalBuy.
     */
    @Override
    public void injectFragment(StandardLoginFragment standardLoginFragment) {
      injectStandardLoginFragment2(standardLoginFragment);
    }

    @Override
    public void inject(AudioPlayerUIBottomSheet audioPlayerUIBottomSheet) {
      injectAudioPlayerUIBottomSheet2(audioPlayerUIBottomSheet);
    }

    @Override
    public void injectDemoFragment(DemoFragment demoFragment) {
      injectDemoFragment2(demoFragment);
    }

    @Override
    public void injectVersionPreferenceFragment(
        VersionPreferenceFragment versionPreferenceFragment) {
    }

    @Override
    public void injectSubscriptionFragment(SubscriptionFragment subscriptionFragment) {
      injectSubscriptionFragment2(subscriptionFragment);
    }

    @Override
    public void injectLiveFeedContentFragment(
        LiveFeedContentFragment liveFeedContentFragment) {
      injectLiveFeedContentFragment2(liveFeedContentFragment);
    }

    @Override
    public void inject(BaseFragment baseFragment) {
      injectBaseFragment2(baseFragment);
    }

    @Override
    public void inject(AudioQueueFragment audioQueueFragment) {
      injectAudioQueueFragment2(audioQueueFragment);
    }

    @Override
    public void injectBookmarksFragment(BookmarksFragment bookmarksFragment) {
      injectBookmarksFragment2(bookmarksFragment);
    }

    @Override
    public void injectUiFragment(HelpFragment helpFragment) {
    }

    @Override
    public void inject(ModulesListFragment modulesListFragment) {
      injectModulesListFragment(modulesListFragment);
    }

    @Override
    public void injectAudioUniverseFragment(AudioUniverseFragment audioUniverseFragment) {
      injectAudioUniverseFragment2(audioUniverseFragment);
    }

    @Override
    public void injectLiveFeedFragment(LiveFeedFragment liveFeedFragment) {
      injectLiveFeedFragment2(liveFeedFragment);
    }

    @Override
    public void injectPodcastOverviewFragment(
        PodcastOverviewFragment podcastOverviewFragment) {
      injectPodcastOverviewFragment2(podcastOverviewFragment);
    }

    @Override
    public void injectBuyFragment(BuyFragment buyFragment) {
      injectBuyFragment2(buyFragment);
    }

    @Override
    public void injectMyDownloadsFragment(MyDownloadsFragment myDownloadsFragment) {
      injectMyDownloadsFragment2(myDownloadsFragment);
    }

    @Override
    public void inject(PodcastFragment podcastFragment) {
      injectPodcastFragment(podcastFragment);
    }

    @Override
    public void injectYoutubeTabBarFragment(YoutubeTabFragment youtubeTabFragment) {
    }

    @Override
    public void injectAuthFragment(OpenIdAppAuthLoginFragment authFragment) {
      injectAuthFragment2(authFragment);
    }

    @Override
    public void injectNewsListFragment(TabbarModuleFragment tabbarModuleFragment) {
      injectTabbarModuleFragment(tabbarModuleFragment);
    }

    /**
     * BaseFragment's AppResources first, then the fragment's own fields. The AudioRepository is
     * new and is not shared with AudioQueueViewModel, which builds its own in ViewModel case 1.
     */
    private AudioQueueFragment injectAudioQueueFragment2(AudioQueueFragment instance) {
      BaseFragment_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      AudioQueueFragment_MembersInjector.injectAudioRepository(instance, componentImpl.audioRepository());
      AudioQueueFragment_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      return instance;
    }

    /**
     * Sets only AppResources; its other state comes from AudioUniverseViewModel through the
     * ViewModel factory.
     */
    private AudioUniverseFragment injectAudioUniverseFragment2(
        AudioUniverseFragment instance) {
      BaseFragment_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      return instance;
    }

    /**
     * Used when the fragment is handled as a plain BaseFragment; only AppResources is set.
     */
    private BaseFragment injectBaseFragment2(BaseFragment instance) {
      BaseFragment_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      return instance;
    }

    /**
     * Named without the 2 suffix but works the same way: only AppResources is set.
     */
    private ModulesListFragment injectModulesListFragment(ModulesListFragment instance) {
      BaseFragment_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      return instance;
    }

    /**
     * BookmarksFragment does not go through BaseFragment_MembersInjector, so only its Navigator is
     * set.
     */
    private BookmarksFragment injectBookmarksFragment2(BookmarksFragment instance) {
      BookmarksFragmentFieldInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      return instance;
    }

    /**
     * ExposeExternalBuy is a root singleton built in root case 67, so BuyFragment and
     * StandardLoginFragment share one object.
     */
    private BuyFragment injectBuyFragment2(BuyFragment instance) {
      BaseFragment_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      BuyFragment_MembersInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      BuyFragment_MembersInjector.injectExposeExternalBuy(instance, componentImpl.exposeExternalBuyProvider.get());
      return instance;
    }

    /**
     * DemoFragment gets a new OpenCatalogHelper and a new KioskRepository, the same kinds the
     * DemoModule built in root case 61 receives.
     */
    private DemoFragment injectDemoFragment2(DemoFragment instance) {
      DemoFragmentFieldInjector.injectOpenCatalogHelper(instance, componentImpl.openCatalogHelper());
      DemoFragmentFieldInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      return instance;
    }

    /**
     * Sets three fields; the AuthenticateManager and Navigator are the same singletons injected
     * into LiveFeedModule in root case 48.
     */
    private LiveFeedContentFragment injectLiveFeedContentFragment2(
        LiveFeedContentFragment instance) {
      BaseFragment_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      LiveFeedContentFragmentFieldInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      LiveFeedContentFragmentFieldInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      return instance;
    }

    /**
     * LiveFeedFragment is handled like a BaseFragment; only AppResources is set.
     */
    private LiveFeedFragment injectLiveFeedFragment2(LiveFeedFragment instance) {
      BaseFragment_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      return instance;
    }

    /**
     * TabbarModuleFragment uses NewsModulesFragmentMembersInjector, not
     * BaseFragment_MembersInjector. It receives the TabBarItemFactory singleton that
     * UniverseActivity also gets.
     */
    private TabbarModuleFragment injectTabbarModuleFragment(TabbarModuleFragment instance) {
      NewsModulesFragmentMembersInjector.injectTabBarItemFactory(instance, componentImpl.tabBarItemFactoryProvider.get());
      NewsModulesFragmentMembersInjector.injectResources(instance, componentImpl.appResourcesProvider.get());
      NewsModulesFragmentMembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      return instance;
    }

    /**
     * Only AppResources is set for this container.
     */
    private ModulesPagesContainer injectModulesPagesContainer2(
        ModulesPagesContainer instance) {
      BaseFragment_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      return instance;
    }

    /**
     * MyDownloadsFragment gets the DatabaseHelper singleton directly, plus a KioskRepository and
     * an OpenCatalogHelper that each read that same singleton through their own dependencies.
     */
    private MyDownloadsFragment injectMyDownloadsFragment2(MyDownloadsFragment instance) {
      MyDownloadsFieldInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      MyDownloadsFieldInjector.injectDatabaseHelper(instance, componentImpl.databaseHelperProvider.get());
      MyDownloadsFieldInjector.injectOpenCatalogHelper(instance, componentImpl.openCatalogHelper());
      MyDownloadsFieldInjector.injectKioskRepository(instance, componentImpl.kioskRepository());
      return instance;
    }

    /**
     * Sets only AppResources; the overview data comes from PodcastOverviewViewModel.
     */
    private PodcastOverviewFragment injectPodcastOverviewFragment2(
        PodcastOverviewFragment instance) {
      BaseFragment_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      return instance;
    }

    /**
     * PodcastFragment goes through UiModuleFragmentMembersInjector and receives a Navigator and
     * AppResources.
     */
    private PodcastFragment injectPodcastFragment(PodcastFragment instance) {
      UiModuleFragmentMembersInjector.injectNavigator(instance, componentImpl.navigatorProvider.get());
      UiModuleFragmentMembersInjector.injectResources(instance, componentImpl.appResourcesProvider.get());
      return instance;
    }

    /**
     * The OpenID login fragment only gets the AuthenticateManager singleton.
     */
    private OpenIdAppAuthLoginFragment injectAuthFragment2(OpenIdAppAuthLoginFragment instance) {
      OpenIdAppAuthLoginFragment_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      return instance;
    }

    /**
     * The fragment's AppResources and UserPreferences are the same objects its
     * StandardLoginFragmentViewModel receives in ViewModel case 8.
     */
    private StandardLoginFragment injectStandardLoginFragment2(
        StandardLoginFragment instance) {
      BaseFragment_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      StandardLoginFragment_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      StandardLoginFragment_MembersInjector.injectExposeExternalBuy(instance, componentImpl.exposeExternalBuyProvider.get());
      return instance;
    }

    /**
     * SubscriptionFragment and VoucherFragment, below, receive the same three kinds of field from
     * the same singleton providers.
     */
    private SubscriptionFragment injectSubscriptionFragment2(SubscriptionFragment instance) {
      BaseFragment_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      SubscriptionFragment_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      SubscriptionFragment_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      return instance;
    }

    /**
     * Same three values as SubscriptionFragment, set through VoucherFragment's own injector.
     */
    private VoucherFragment injectVoucherFragment2(VoucherFragment instance) {
      BaseFragment_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      VoucherFragment_MembersInjector.injectAuthenticateManager(instance, componentImpl.authenticateManagerProvider.get());
      VoucherFragment_MembersInjector.injectUserPreferences(instance, componentImpl.userPreferencesProvider.get());
      return instance;
    }

    /**
     * Only AppResources is set for this web module list fragment.
     */
    private ModuleRecyclerFragment injectModuleRecyclerFragment2(ModuleRecyclerFragment instance) {
      BaseFragment_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      return instance;
    }

    /**
     * The bottom sheet does not use BaseFragment_MembersInjector; its own injector sets
     * AppResources along with the audio helper, DAO helper and audio preferences.
     */
    private AudioPlayerUIBottomSheet injectAudioPlayerUIBottomSheet2(
        AudioPlayerUIBottomSheet instance) {
      AudioPlayerUIBottomSheet_MembersInjector.injectAudioPlayerHelper(instance, componentImpl.audioPlayerHelperProvider.get());
      AudioPlayerUIBottomSheet_MembersInjector.injectPodcastDaoHelper(instance, componentImpl.podcastDaoHelperProvider.get());
      AudioPlayerUIBottomSheet_MembersInjector.injectAppResources(instance, componentImpl.appResourcesProvider.get());
      AudioPlayerUIBottomSheet_MembersInjector.injectAudioPreferences(instance, componentImpl.audioPreferencesProvider.get());
      return instance;
    }

    /**
     * Delegates to the host activity component, so a fragment's ViewModels use the activity's key
     * set and a builder bound to the same retained component.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }
  }

  /**
   * Collects the two inputs a ViewModel component requires and builds one component per request.
   * The field viewModelStoreOwner holds the SavedStateHandle and savedStateHandleHolder holds the
   * ViewModelLifecycle.
   */
  private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    private final AppComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private SavedStateHandle viewModelStoreOwner;

    private ViewModelLifecycle savedStateHandleHolder;

    private ViewModelComponentBuilder(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    /**
     * Stores the SavedStateHandle; null is rejected here, and omitting the call makes build()
     * fail.
     */
    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle viewModelStoreOwner) {
      this.viewModelStoreOwner = Preconditions.checkNotNull(viewModelStoreOwner);
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(
        ViewModelLifecycle savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    /**
     * Both inputs must be set first, or checkBuilderRequirement throws IllegalStateException
     * naming the missing type.
     */
    @Override
    public HelperInjectorBase build() {
      Preconditions.checkBuilderRequirement(viewModelStoreOwner, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, ViewModelLifecycle.class);
      return new ViewModelComponentImpl(componentImpl, activityRetainedComponentImpl, viewModelStoreOwner, savedStateHandleHolder);
    }
  }

  /**
   * One-shot builder for an activity component; the activity must be supplied before build().
   */
  private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    private final AppComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private Activity activity;

    private ActivityComponentBuilder(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    /**
     * Fails with IllegalStateException when activity(...) was not called; otherwise it creates a
     * component under the retained component given at construction.
     */
    @Override
    public ActivityInjectorBase build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(componentImpl, activityRetainedComponentImpl, activity);
    }
  }

  /**
   * Builder for a fragment component that also carries the activity component, so the fragment can
   * reach the activity's ViewModel factory inputs.
   */
  private static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    private final AppComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private Fragment fragment;

    private FragmentComponentBuilder(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FragmentInjectorBase build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(componentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }
  }

  /**
   * Builder for ServiceComponentImpl; service(...) must be called before build().
   */
  private static final class ServiceComponentBuilder implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
    private final AppComponentImpl componentImpl;

    private Service service;

    private ServiceComponentBuilder(AppComponentImpl componentImpl) {
      this.componentImpl = componentImpl;
    }

    @Override
    public ServiceComponentBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ServiceInjectorBase build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(componentImpl, service);
    }
  }

  /**
   * Builder for the retained component; build() requires no inputs.
   */
  private static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    private final AppComponentImpl componentImpl;

    private ActivityRetainedComponentBuilder(AppComponentImpl componentImpl) {
      this.componentImpl = componentImpl;
    }

    @Override
    public ActivityRetainedComponentBuilder savedStateHandleHolder(
        dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder) {
      // Rejects a null holder but does not keep it; build() creates the retained component from
      // the root alone.
      Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ComponentHolderBase build() {
      return new ActivityRetainedComponentImpl(componentImpl);
    }
  }

  /**
   * Root component. It owns the module objects and every memoized provider, and the child
   * components reach all shared objects through it. It also acts as the application-level injector
   * and hands out builders for services and retained activity components.
   */
  private static final class AppComponentImpl extends ReceiverInjectorBase {
    private final CoreModule coreModule;

    private final ApplicationContextModule applicationModule;

    private final CoreAudioModule coreAudioModule;

    private final CoreNetworkModule coreNetworkModule;

    private final TabBarFactoryBuilder dataModule;

    private final ModuleFactoryBuilder uiModule;

    private final PodcastClicksFactory serviceModule;

    /**
     * Passed to every root SwitchingProvider so that its cases can read this component's module
     * and provider fields.
     */
    private final AppComponentImpl appComponentImpl = this;

    private Provider<ContextHolder> contextHolderProvider;

    private Provider<VolatileResources> volatileResourcesProvider;

    private Provider<AppResources> appResourcesProvider;

    private Provider<DatabaseProvider> provideAudioDatabaseProvider;

    private Provider<Cache> provideAudioCacheProvider;

    /**
     * The base HTTP client. The audio client in case 9 and the Retrofit.Builder in case 18 are
     * both built from this one instance.
     */
    private Provider<OkHttpClient> getOkHttpClientProvider;

    private Provider<UserPreferences> userPreferencesProvider;

    private Provider<OkHttpClient> getAudioHttpClientProvider;

    private Provider<com.google.android.exoplayer2.upstream.DefaultDataSource.Factory> provideDefaultDataSourceFactoryProvider;

    private Provider<DownloadManager> provideAudioDownloadManagerProvider;

    private Provider<AudioDownloadTracker> audioDownloadTrackerProvider;

    private Provider<DatabaseHelper> databaseHelperProvider;

    private Provider<VelrotorDatabase> provideRoomDatabaseProvider;

    private Provider<AudioPreferences> audioPreferencesProvider;

    private Provider<Storage> provideStorageProvider;

    private Provider<PodcastDaoHelper> podcastDaoHelperProvider;

    private Provider<Moshi.Builder> provideMoshiBuilderProvider;

    private Provider<AppPrefs> appPrefsProvider;

    private Provider<Retrofit.Builder> retrofitProvider;

    private Provider<ContentApi> contentApiProvider;

    private Provider<CacheApi> cacheApiProvider;

    /**
     * Typed as Object because it holds the anonymous WorkerAssistedFactory from case 3;
     * createWorkerMap() casts it to the provider type HiltWorkerFactory expects.
     */
    private Provider<Object> audioFileCleanupWorker_Factory_ImplProvider;

    private Provider<AuthenticateApi> authenticateApiProvider;

    private Provider<Navigator> navigatorProvider;

    private Provider<AuthenticateManager> authenticateManagerProvider;

    /**
     * This field and the fifteen after it, up to the feedback item, are unscoped providers, so
     * each get() creates a new tab bar item. They are handed to TabBarItemFactory as providers,
     * not as values.
     */
    private Provider<tabbar.ModulesTabbarItem> modulesTabbarItemProvider;

    private Provider<tabbar.DownloadsTabbarItem> downloadsTabbarItemProvider;

    private Provider<LiveFeedModuleContainer> liveFeedModuleContainerProvider;

    private Provider<tabbar.ArchiveTabbarItem> archiveTabbarItemProvider;

    private Provider<tabbar.DeeplinkListTabbarItem> deeplinkListTabbarItemProvider;

    private Provider<tabbar.LoginBuyTabbarItem> loginBuyTabbarItemProvider;

    private Provider<tabbar.InfoTabbarItem> infoTabbarItemProvider;

    private Provider<tabbar.NewsTabbarItem> newsTabbarItemProvider;

    private Provider<tabbar.DeeplinkTabbarItem> deeplinkTabbarItemProvider;

    private Provider<tabbar.ConsentDialogTabbarItem> consentDialogTabbarItemProvider;

    private Provider<tabbar.BookmarksTabbarItem> bookmarksTabbarItemProvider;

    private Provider<tabbar.VideoTabbarItem> videoTabbarItemProvider;

    private Provider<tabbar.OpenExternalAppTabbarItem> openExternalAppTabbarItemProvider;

    private Provider<tabbar.DemoTabbarItem> demoTabbarItemProvider;

    private Provider<tabbar.DebugSettingsTabbarItem> debugSettingsTabbarItemProvider;

    private Provider<tabbar.FeedbackTabbarItem> feedbackTabbarItemProvider;

    private Provider<TabBarItemFactory> tabBarItemFactoryProvider;

    /**
     * This and the other module providers handed to VLModuleFactory are unscoped, so the factory
     * gets a new module object on each get().
     */
    private Provider<NewestIssueModule> newestIssueModuleProvider;

    private Provider<SectionModule> sectionModuleProvider;

    private Provider<PublicationModule> publicationModuleProvider;

    private Provider<YoutubeModule> youtubeModuleProvider;

    private Provider<ArchiveModule> archiveModuleProvider;

    private Provider<LiveFeedModule> liveFeedModuleProvider;

    private Provider<AudioPlayerHelper> audioPlayerHelperProvider;

    private Provider<AudioPlayerManager> audioPlayerManagerProvider;

    private Provider<ArticleTeaserModule> articleTeaserModuleProvider;

    private Provider<SearchModule> searchModuleProvider;

    private Provider<ArchiveTeaserModule> archiveTeaserModuleProvider;

    private Provider<SpacerModule> analyticsModuleProvider;

    private Provider<DFPModule> dfpModuleProvider;

    /**
     * Memoized click handler shared by every PodcastModule and SpecialPodcastModule created, even
     * though those modules themselves are new on each get().
     */
    private Provider<PodcastModule.PodcastModuleClicks> podcastModuleClicksProvider;

    private Provider<PodcastModule> podcastModuleProvider;

    private Provider<WebviewModule> webviewModuleProvider;

    private Provider<MobileEditionModule> mobileEditionModuleProvider;

    private Provider<AppSwitchModule> notificationModuleProvider;

    private Provider<DemoModule> demoModuleProvider;

    private Provider<VLModuleFactory> vLModuleFactoryProvider;

    private Provider<AditionModule> addonModuleProvider;

    private Provider<SpecialPodcastModule> specialPodcastModuleProvider;

    private Provider<TorraBexScannerTabItem> extensionModuleProvider;

    private Provider<SupportEmailTabbarItem> pluginModuleProvider;

    private Provider<DailyMotionModule> dailymotionModuleProvider;

    private Provider<ExposeExternalBuy> exposeExternalBuyProvider;

    /**
     * Stores the modules before initialize() runs. SwitchingProvider cases read these fields at
     * get() time, for example coreModule in case 0.
     */
    private AppComponentImpl(ApplicationContextModule applicationModuleParam,
        CoreAudioModule coreAudioModuleParam, CoreModule coreModuleParam,
        CoreNetworkModule coreNetworkModuleParam, PodcastClicksFactory serviceModuleParam,
        ModuleFactoryBuilder uiModuleParam, TabBarFactoryBuilder dataModuleParam) {
      this.coreModule = coreModuleParam;
      this.applicationModule = applicationModuleParam;
      this.coreAudioModule = coreAudioModuleParam;
      this.coreNetworkModule = coreNetworkModuleParam;
      this.dataModule = dataModuleParam;
      this.uiModule = uiModuleParam;
      this.serviceModule = serviceModuleParam;

      initialize(applicationModuleParam, coreAudioModuleParam, coreModuleParam, coreNetworkModuleParam, serviceModuleParam, uiModuleParam, dataModuleParam);
    }

    /**
     * Builds a new ArchiveTeaserService around the shared ContentApi; only ArchiveTeaserModule in
     * case 53 uses it.
     */
    private ArchiveTeaserService archiveTeaserHelper() {
      return new ArchiveTeaserService(contentApiProvider.get());
    }

    /**
     * Not memoized: every call creates an AudioRepository and, through teaserRepository(), a
     * TeaserRepository. Its six inputs besides that TeaserRepository are root singletons, so
     * separate repositories share the same database helpers, API and preferences.
     */
    private AudioRepository audioRepository() {
      return new AudioRepository(databaseHelperProvider.get(), podcastDaoHelperProvider.get(), appResourcesProvider.get(), teaserRepository(), cacheApiProvider.get(), audioPreferencesProvider.get());
    }

    /**
     * Creates a new HiltWorkerFactory for each call from the worker map. The application wrapper
     * receives one during its injection.
     */
    private HiltWorkerFactory createWorkerFactory() {
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(createWorkerMap());
    }

    /**
     * Only assigns providers; no get() runs here. Providers resolve their dependencies lazily, so
     * assignment order does not have to follow dependency order. AppResources (id 1) is assigned
     * after VolatileResources (id 2), for example, yet id 1 still finds id 2's provider when first
     * used.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationModuleParam,
        final CoreAudioModule coreAudioModuleParam, final CoreModule coreModuleParam,
        final CoreNetworkModule coreNetworkModuleParam, final PodcastClicksFactory serviceModuleParam,
        final ModuleFactoryBuilder uiModuleParam, final TabBarFactoryBuilder dataModuleParam) {
      // DoubleCheck caches the first result with synchronized double-checked locking, so
      // concurrent first calls still yield one ContextHolder for this root component.
      this.contextHolderProvider = DoubleCheck.provider(new SwitchingProvider<ContextHolder>(appComponentImpl, 0));
      this.volatileResourcesProvider = DoubleCheck.provider(new SwitchingProvider<VolatileResources>(appComponentImpl, 2));
      this.appResourcesProvider = DoubleCheck.provider(new SwitchingProvider<AppResources>(appComponentImpl, 1));
      this.provideAudioDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<DatabaseProvider>(appComponentImpl, 6));
      this.provideAudioCacheProvider = DoubleCheck.provider(new SwitchingProvider<Cache>(appComponentImpl, 7));
      this.getOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(appComponentImpl, 10));
      this.userPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<UserPreferences>(appComponentImpl, 11));
      this.getAudioHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(appComponentImpl, 9));
      this.provideDefaultDataSourceFactoryProvider = DoubleCheck.provider(new SwitchingProvider<com.google.android.exoplayer2.upstream.DefaultDataSource.Factory>(appComponentImpl, 8));
      this.provideAudioDownloadManagerProvider = DoubleCheck.provider(new SwitchingProvider<DownloadManager>(appComponentImpl, 5));
      this.audioDownloadTrackerProvider = DoubleCheck.provider(new SwitchingProvider<AudioDownloadTracker>(appComponentImpl, 4));
      this.databaseHelperProvider = DoubleCheck.provider(new SwitchingProvider<DatabaseHelper>(appComponentImpl, 12));
      this.provideRoomDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<VelrotorDatabase>(appComponentImpl, 14));
      this.audioPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<AudioPreferences>(appComponentImpl, 15));
      this.provideStorageProvider = DoubleCheck.provider(new SwitchingProvider<Storage>(appComponentImpl, 16));
      this.podcastDaoHelperProvider = DoubleCheck.provider(new SwitchingProvider<PodcastDaoHelper>(appComponentImpl, 13));
      this.provideMoshiBuilderProvider = DoubleCheck.provider(new SwitchingProvider<Moshi.Builder>(appComponentImpl, 19));
      this.appPrefsProvider = DoubleCheck.provider(new SwitchingProvider<AppPrefs>(appComponentImpl, 20));
      this.retrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit.Builder>(appComponentImpl, 18));
      this.contentApiProvider = DoubleCheck.provider(new SwitchingProvider<ContentApi>(appComponentImpl, 17));
      this.cacheApiProvider = DoubleCheck.provider(new SwitchingProvider<CacheApi>(appComponentImpl, 21));
      // SingleCheck caches the worker factory without locking; if two threads ask at once, more
      // than one factory may be created before one is cached.
      this.audioFileCleanupWorker_Factory_ImplProvider = dagger.internal.SingleCheck.provider(new SwitchingProvider<Object>(appComponentImpl, 3));
      this.authenticateApiProvider = DoubleCheck.provider(new SwitchingProvider<AuthenticateApi>(appComponentImpl, 23));
      this.navigatorProvider = DoubleCheck.provider(new SwitchingProvider<Navigator>(appComponentImpl, 24));
      this.authenticateManagerProvider = DoubleCheck.provider(new SwitchingProvider<AuthenticateManager>(appComponentImpl, 22));
      // Providers assigned without DoubleCheck return a new tab item on each get().
      this.modulesTabbarItemProvider = new SwitchingProvider<>(appComponentImpl, 26);
      this.downloadsTabbarItemProvider = new SwitchingProvider<>(appComponentImpl, 27);
      this.liveFeedModuleContainerProvider = new SwitchingProvider<>(appComponentImpl, 28);
      this.archiveTabbarItemProvider = new SwitchingProvider<>(appComponentImpl, 29);
      this.deeplinkListTabbarItemProvider = new SwitchingProvider<>(appComponentImpl, 30);
      this.loginBuyTabbarItemProvider = new SwitchingProvider<>(appComponentImpl, 31);
      this.infoTabbarItemProvider = new SwitchingProvider<>(appComponentImpl, 32);
      this.newsTabbarItemProvider = new SwitchingProvider<>(appComponentImpl, 33);
      this.deeplinkTabbarItemProvider = new SwitchingProvider<>(appComponentImpl, 34);
      this.consentDialogTabbarItemProvider = new SwitchingProvider<>(appComponentImpl, 35);
      this.bookmarksTabbarItemProvider = new SwitchingProvider<>(appComponentImpl, 36);
      this.videoTabbarItemProvider = new SwitchingProvider<>(appComponentImpl, 37);
      this.openExternalAppTabbarItemProvider = new SwitchingProvider<>(appComponentImpl, 38);
      this.demoTabbarItemProvider = new SwitchingProvider<>(appComponentImpl, 39);
      this.debugSettingsTabbarItemProvider = new SwitchingProvider<>(appComponentImpl, 40);
      this.feedbackTabbarItemProvider = new SwitchingProvider<>(appComponentImpl, 41);
      // The tab bar factory itself is memoized even though every item provider given to it is not,
      // so one factory keeps producing fresh items.
      this.tabBarItemFactoryProvider = DoubleCheck.provider(new SwitchingProvider<TabBarItemFactory>(appComponentImpl, 25));
      this.newestIssueModuleProvider = new SwitchingProvider<>(appComponentImpl, 43);
      this.sectionModuleProvider = new SwitchingProvider<>(appComponentImpl, 44);
      this.publicationModuleProvider = new SwitchingProvider<>(appComponentImpl, 45);
      this.youtubeModuleProvider = new SwitchingProvider<>(appComponentImpl, 46);
      this.archiveModuleProvider = new SwitchingProvider<>(appComponentImpl, 47);
      this.liveFeedModuleProvider = new SwitchingProvider<>(appComponentImpl, 48);
      // AudioPlayerHelper (id 51) is assigned before AudioPlayerManager (id 50). Case 50 needs the
      // helper, but only at get() time, so the order here does not matter.
      this.audioPlayerHelperProvider = DoubleCheck.provider(new SwitchingProvider<AudioPlayerHelper>(appComponentImpl, 51));
      this.audioPlayerManagerProvider = DoubleCheck.provider(new SwitchingProvider<AudioPlayerManager>(appComponentImpl, 50));
      this.articleTeaserModuleProvider = new SwitchingProvider<>(appComponentImpl, 49);
      this.searchModuleProvider = new SwitchingProvider<>(appComponentImpl, 52);
      this.archiveTeaserModuleProvider = new SwitchingProvider<>(appComponentImpl, 53);
      this.analyticsModuleProvider = new SwitchingProvider<>(appComponentImpl, 54);
      this.dfpModuleProvider = new SwitchingProvider<>(appComponentImpl, 55);
      this.podcastModuleClicksProvider = DoubleCheck.provider(new SwitchingProvider<PodcastModule.PodcastModuleClicks>(appComponentImpl, 57));
      this.podcastModuleProvider = new SwitchingProvider<>(appComponentImpl, 56);
      this.webviewModuleProvider = new SwitchingProvider<>(appComponentImpl, 58);
      this.mobileEditionModuleProvider = new SwitchingProvider<>(appComponentImpl, 59);
      this.notificationModuleProvider = new SwitchingProvider<>(appComponentImpl, 60);
      this.demoModuleProvider = new SwitchingProvider<>(appComponentImpl, 61);
      // Memoized module factory built in case 42 from the sixteen unscoped module providers
      // assigned above.
      this.vLModuleFactoryProvider = DoubleCheck.provider(new SwitchingProvider<VLModuleFactory>(appComponentImpl, 42));
      this.addonModuleProvider = new SwitchingProvider<>(appComponentImpl, 62);
      this.specialPodcastModuleProvider = new SwitchingProvider<>(appComponentImpl, 63);
      this.extensionModuleProvider = new SwitchingProvider<>(appComponentImpl, 64);
      this.pluginModuleProvider = new SwitchingProvider<>(appComponentImpl, 65);
      this.dailymotionModuleProvider = new SwitchingProvider<>(appComponentImpl, 66);
      // ExposeExternalBuy is memoized, so BuyFragment and StandardLoginFragment always receive the
      // same instance.
      this.exposeExternalBuyProvider = DoubleCheck.provider(new SwitchingProvider<ExposeExternalBuy>(appComponentImpl, 67));
    }

    /**
     * Called from inject(ApplicationGenericWrapper). It sets singletons, a new
     * ForegroundBackgroundListener and a new HiltWorkerFactory. It then passes the tab bar and
     * module factories, followed by five providers rather than values.
     */
    private ApplicationGenericWrapper injectApplicationGenericWrapper(
        ApplicationGenericWrapper instance) {
      Application_MembersInjector.setNonStaticContextHolder(instance, contextHolderProvider.get());
      Application_MembersInjector.setDaggerForegroundBackground(instance, new ForegroundBackgroundListener());
      Application_MembersInjector.setAppResources(instance, appResourcesProvider.get());
      Application_MembersInjector.setWorkerFactory(instance, createWorkerFactory());
      Application_MembersInjector.setAuthenticateManager(instance, authenticateManagerProvider.get());
      ApplicationWrapperInjector.injectTabBarItemFactory(instance, tabBarItemFactoryProvider.get());
      ApplicationWrapperInjector.injectVLModuleFactory(instance, vLModuleFactoryProvider.get());
      // This call and the four after it pass the Provider objects themselves. Those providers are
      // unscoped, so the application builds a new module object on each get().
      ApplicationWrapperInjector.injectProviderE(instance, addonModuleProvider);
      ApplicationWrapperInjector.injectSpecialPodcastProvider(instance, specialPodcastModuleProvider);
      ApplicationWrapperInjector.injectProviderG(instance, extensionModuleProvider);
      ApplicationWrapperInjector.injectProviderL(instance, pluginModuleProvider);
      ApplicationWrapperInjector.injectDailymotionProvider(instance, dailymotionModuleProvider);
      return instance;
    }

    /**
     * Used after LiveFeedModuleFactory creates the module in case 48; it adds the
     * AuthenticateManager field to the new instance.
     */
    private LiveFeedModule injectLiveFeedModule(LiveFeedModule instance) {
      LiveFeedModuleInjector.injectAuthenticateManager(instance, authenticateManagerProvider.get());
      return instance;
    }

    /**
     * Runs after NewestIssueModuleFactory.newInstance in case 43 and sets UserPreferences on the
     * new module.
     */
    private NewestIssueModule injectNewestIssueModule(NewestIssueModule instance) {
      NewestIssueModuleMembersInjector.injectUserPreferences(instance, userPreferencesProvider.get());
      return instance;
    }

    /**
     * Adds the AudioPlayerManager singleton to a PodcastModule constructed in case 56.
     */
    private PodcastModule injectPodcastModule(PodcastModule instance) {
      PodcastModule_MembersInjector.injectAudioPlayerManager(instance, audioPlayerManagerProvider.get());
      return instance;
    }

    /**
     * Adds AppResources to a PublicationModule created in case 45.
     */
    private PublicationModule injectPublicationModule(PublicationModule instance) {
      PublicationModuleMembersInjector.injectAppResources(instance, appResourcesProvider.get());
      return instance;
    }

    /**
     * Adds the AudioPlayerManager singleton to the special podcast module from case 63, so both
     * podcast module kinds drive the same manager.
     */
    private SpecialPodcastModule injectSpecialPodcastModule(SpecialPodcastModule instance) {
      SpecialPodcastModuleInjector.injectAudioPlayerManager(instance, audioPlayerManagerProvider.get());
      return instance;
    }

    /**
     * Not memoized: each call builds a KioskRepository with its own TeaserRepository. Its other
     * three inputs are shared singletons.
     */
    private KioskRepository kioskRepository() {
      return new KioskRepository(contentApiProvider.get(), databaseHelperProvider.get(), teaserRepository(), appResourcesProvider.get());
    }

    /**
     * One entry, keyed by the worker's fully qualified class name. HiltWorkerFactory looks workers
     * up by that name, so a worker class not listed here is not created by this factory.
     */
    @SuppressWarnings("unchecked")
    private Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> createWorkerMap() {
      return ImmutableMap.<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>>of("com.velrotor.reader.base.audio.AudioFileCleanupWorker", (Provider) audioFileCleanupWorker_Factory_ImplProvider);
    }

    /**
     * Builds a new OpenCatalogHelper from five singletons on each call.
     */
    private OpenCatalogHelper openCatalogHelper() {
      return new OpenCatalogHelper(appResourcesProvider.get(), navigatorProvider.get(), appPrefsProvider.get(), contentApiProvider.get(), authenticateManagerProvider.get());
    }

    /**
     * New on each call. It is used directly by several modules and indirectly by every
     * audioRepository() and kioskRepository() call.
     */
    private TeaserRepository teaserRepository() {
      return new TeaserRepository(contentApiProvider.get(), appResourcesProvider.get(), databaseHelperProvider.get());
    }

    /**
     * Returns the single ExoPlayer Cache held by this root component; building it also creates
     * AppResources, VolatileResources and the DatabaseProvider if they do not exist yet.
     */
    @Override
    public Cache getCache() {
      return provideAudioCacheProvider.get();
    }

    @Override
    public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
      // Each service gets a new builder and, after build(), its own ServiceComponentImpl tied to
      // this root.
      return new ServiceComponentBuilder(appComponentImpl);
    }

    @Override
    public AppPrefs getAppPrefs() {
      // Returns the memoized AppPrefs, the same instance the Retrofit.Builder in case 18 was built
      // with.
      return appPrefsProvider.get();
    }

    @Override
    public void injectReceiver(AutoDownloadReceiver autoDownloadReceiver) {
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.of();
    }

    @Override
    public void inject(ApplicationGenericWrapper arg0) {
      // Forwards to injectApplicationGenericWrapper; the returned instance is discarded.
      injectApplicationGenericWrapper(arg0);
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // New builder per call, so each retained activity scope gets its own
      // ActivityRetainedLifecycle.
      return new ActivityRetainedComponentBuilder(appComponentImpl);
    }

    /**
     * Single provider class for all root bindings, ids 0 to 67. The id chosen in initialize()
     * selects the case, and DoubleCheck or SingleCheck decides whether its result is cached.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl componentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl componentImpl, int id) {
        this.componentImpl = componentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case builds its object on the spot. Dependencies are read through the component's
        // fields, so a memoized dependency is built on first use and reused afterwards.
        switch (id) {
          case 0: // com.velrotor.reader.base.ContextHolder
          // Passes the Application from the context module, not the plain Context that most other
          // cases use.
          return (T) CoreModule_ProvideContextHolderFactory.provideContextHolder(componentImpl.coreModule, ApplicationContextModule_ProvideApplicationFactory.provideApplication(componentImpl.applicationModule));

          case 1: // com.velrotor.reader.base.AppResources
          // Depends on VolatileResources (case 2). The first AppResources request therefore builds
          // VolatileResources as well, and both are cached afterwards.
          return (T) CoreModule_ProvideAppResourcesFactory.provideAppResources(componentImpl.coreModule, ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationModule), componentImpl.volatileResourcesProvider.get());

          case 2: // com.velrotor.reader.base.utils.VolatileResources
          return (T) CoreModule_ProvideVolatileResourcesFactory.provideVolatileResources(componentImpl.coreModule, ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationModule));

          case 3: // factory for com.velrotor.reader.base.audio.AudioFileCleanupWorker
          // Returns a factory, not a worker. Each create(...) builds a new AudioFileCleanupWorker
          // with the memoized AudioDownloadTracker and a new AudioRepository.
          return (T) new WorkerAssistedFactory() {
            @Override
            public AudioFileCleanupWorker create(Context appContext, WorkerParameters params) {
              return new AudioFileCleanupWorker(appContext, params, componentImpl.audioDownloadTrackerProvider.get(), componentImpl.audioRepository());
            }
          };

          case 4: // com.velrotor.reader.base.audio.download.AudioDownloadTracker
          // The tracker wraps the DownloadManager singleton; requesting it first builds the whole
          // download chain of case 5.
          return (T) new AudioDownloadTracker(componentImpl.provideAudioDownloadManagerProvider.get());

          case 5: // download.DownloadManager
          // First use builds the download chain. Case 6 creates the DatabaseProvider. Case 7
          // creates the Cache, which also needs AppResources (case 1 and case 2) and reuses the
          // cached DatabaseProvider. Case 8 creates the data source factory, which needs the audio
          // client (case 9), built from the base client (case 10) and UserPreferences (case 11).
          return (T) CoreAudioModule_ProvideAudioDownloadManagerFactory.provideAudioDownloadManager(componentImpl.coreAudioModule, ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationModule), componentImpl.provideAudioDatabaseProvider.get(), componentImpl.provideAudioCacheProvider.get(), componentImpl.provideDefaultDataSourceFactoryProvider.get());

          case 6: // database.DatabaseProvider
          // The DatabaseProvider is shared by the DownloadManager and the Cache, so both store
          // their index data through one provider.
          return (T) CoreAudioModule_ProvideAudioDatabaseProviderFactory.provideAudioDatabaseProvider(componentImpl.coreAudioModule, ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationModule));

          case 7: // com.google.android.exoplayer2.upstream.cache.Cache
          // One Cache per root component. AudioPlayerHelper, PodcastDaoHelper and the
          // DownloadManager all receive this same object.
          return (T) CoreAudioModule_ProvideAudioCacheFactory.provideAudioCache(componentImpl.coreAudioModule, componentImpl.appResourcesProvider.get(), componentImpl.provideAudioDatabaseProvider.get());

          case 8: // default data source factory
          // Wraps the audio-specific OkHttp client, so audio data is fetched through the client
          // configured with UserPreferences in case 9.
          return (T) CoreAudioModule_ProvideDefaultDataSourceFactoryFactory.provideDefaultDataSourceFactory(componentImpl.coreAudioModule, ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationModule), componentImpl.getAudioHttpClientProvider.get());

          case 9: // okhttp3.OkHttpClient for audio
          // Derived from the base OkHttpClient and UserPreferences; it is a separate object cached
          // by its own provider.
          return (T) CoreAudioModule_GetAudioHttpClientFactory.getAudioHttpClient(componentImpl.coreAudioModule, componentImpl.getOkHttpClientProvider.get(), componentImpl.userPreferencesProvider.get());

          case 10: // okhttp3.OkHttpClient
          return (T) CoreNetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(componentImpl.coreNetworkModule);

          case 11: // com.velrotor.reader.base.preferences.UserPreferences
          return (T) CoreModule_ProvideUserPreferencesFactory.provideUserPreferences(componentImpl.coreModule);

          case 12: // com.velrotor.reader.base.database.DatabaseHelper
          return (T) CoreModule_ProvideDatabaseHelperFactory.provideDatabaseHelper(componentImpl.coreModule);

          case 13: // com.velrotor.reader.base.database.dao.PodcastDaoHelper
          // Built from four singletons, including the Cache that the DownloadManager also uses.
          return (T) new PodcastDaoHelper(componentImpl.provideRoomDatabaseProvider.get(), componentImpl.audioPreferencesProvider.get(), componentImpl.provideStorageProvider.get(), componentImpl.provideAudioCacheProvider.get());

          case 14: // com.velrotor.reader.base.database.VelrotorDatabase
          return (T) CoreModule_ProvideRoomDatabaseFactory.provideRoomDatabase(componentImpl.coreModule, ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationModule));

          case 15: // com.velrotor.reader.base.preferences.AudioPreferences
          return (T) CoreModule_ProvideAudioPreferencesFactory.provideAudioPreferences(componentImpl.coreModule, ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationModule));

          case 16: // com.velrotor.reader.base.utils.storage.Storage
          return (T) CoreModule_ProvideStorageFactory.provideStorage(componentImpl.coreModule);

          case 17: // com.velrotor.reader.base.network.api.ContentApi
          // ContentApi is created from the shared Retrofit.Builder; CacheApi (case 21) and
          // AuthenticateApi (case 23) come from the same builder.
          return (T) CoreNetworkModule_ProvideContentApiFactory.provideContentApi(componentImpl.coreNetworkModule, componentImpl.retrofitProvider.get(), componentImpl.appResourcesProvider.get());

          case 18: // retrofit2.Retrofit.Builder
          // The Retrofit.Builder combines the base OkHttpClient, AppResources, the Moshi.Builder
          // and AppPrefs; it is built once and reused by the three API providers.
          return (T) CoreNetworkModule_ProvideRetrofitBaseFactory.provideRetrofitBase(componentImpl.coreNetworkModule, componentImpl.getOkHttpClientProvider.get(), componentImpl.appResourcesProvider.get(), componentImpl.provideMoshiBuilderProvider.get(), componentImpl.appPrefsProvider.get());

          case 19: // com.squareup.moshi.Moshi.Builder
          return (T) CoreModule_ProvideMoshiBuilderFactory.provideMoshiBuilder(componentImpl.coreModule);

          case 20: // com.velrotor.reader.base.preferences.AppPrefs
          return (T) CoreModule_ProvideAppPrefFactory.provideAppPref(componentImpl.coreModule);

          case 21: // com.velrotor.reader.base.network.api.CacheApi
          return (T) CoreNetworkModule_ProvideCacheApiFactory.provideCacheApi(componentImpl.coreNetworkModule, componentImpl.retrofitProvider.get(), componentImpl.appResourcesProvider.get());

          case 22: // com.velrotor.reader.base.authenticate.AuthenticateManager
          // AuthenticateManager is memoized, so the KioskRepository created here on its first
          // get() stays with that one manager for as long as the root component lives.
          return (T) new AuthenticateManager(componentImpl.authenticateApiProvider.get(), componentImpl.kioskRepository(), componentImpl.navigatorProvider.get(), componentImpl.userPreferencesProvider.get(), componentImpl.appResourcesProvider.get());

          case 23: // com.velrotor.reader.base.authenticate.AuthenticateApi
          return (T) CoreNetworkModule_ProvideAuthenticateApiFactory.provideAuthenticateApi(componentImpl.coreNetworkModule, componentImpl.retrofitProvider.get(), componentImpl.appResourcesProvider.get());

          case 24: // com.velrotor.reader.base.navigator.Navigator
          return (T) CoreModule_ProvideNavigatorFactory.provideNavigator(componentImpl.coreModule, ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationModule));

          case 25: // com.velrotor.reader.base.modules.factory.TabBarItemFactory
          // Passes the sixteen item providers to TabBarFactoryBuilder; the factory can call them
          // whenever it needs a new item.
          return (T) componentImpl.dataModule.buildTabBarFactory(componentImpl.modulesTabbarItemProvider, componentImpl.downloadsTabbarItemProvider, componentImpl.liveFeedModuleContainerProvider, componentImpl.archiveTabbarItemProvider, componentImpl.deeplinkListTabbarItemProvider, componentImpl.loginBuyTabbarItemProvider, componentImpl.infoTabbarItemProvider, componentImpl.newsTabbarItemProvider, componentImpl.deeplinkTabbarItemProvider, componentImpl.consentDialogTabbarItemProvider, componentImpl.bookmarksTabbarItemProvider, componentImpl.videoTabbarItemProvider, componentImpl.openExternalAppTabbarItemProvider, componentImpl.demoTabbarItemProvider, componentImpl.debugSettingsTabbarItemProvider, componentImpl.feedbackTabbarItemProvider);

          case 26: // tabbar.ModulesTabbarItem
          // The tab item cases from 26 to 41 call no-argument constructors, so these items carry
          // no injected dependencies.
          return (T) new tabbar.ModulesTabbarItem();

          case 27: // tabbar.DownloadsTabbarItem
          return (T) new tabbar.DownloadsTabbarItem();

          case 28: // dk.velrotor.news_modules.LiveFeedModuleContainer
          return (T) new LiveFeedModuleContainer();

          case 29: // tabbar.ArchiveTabbarItem
          return (T) new tabbar.ArchiveTabbarItem();

          case 30: // tabbar.DeeplinkListTabbarItem
          return (T) new tabbar.DeeplinkListTabbarItem();

          case 31: // tabbar.LoginBuyTabbarItem
          return (T) new tabbar.LoginBuyTabbarItem();

          case 32: // tabbar.InfoTabbarItem
          return (T) new tabbar.InfoTabbarItem();

          case 33: // tabbar.NewsTabbarItem
          return (T) new tabbar.NewsTabbarItem();

          case 34: // tabbar.DeeplinkTabbarItem
          return (T) new tabbar.DeeplinkTabbarItem();

          case 35: // tabbar.ConsentDialogTabbarItem
          return (T) new tabbar.ConsentDialogTabbarItem();

          case 36: // tabbar.BookmarksTabbarItem
          return (T) new tabbar.BookmarksTabbarItem();

          case 37: // tabbar.VideoTabbarItem
          return (T) new tabbar.VideoTabbarItem();

          case 38: // tabbar.OpenExternalAppTabbarItem
          return (T) new tabbar.OpenExternalAppTabbarItem();

          case 39: // tabbar.DemoTabbarItem
          return (T) new tabbar.DemoTabbarItem();

          case 40: // tabbar.DebugSettingsTabbarItem
          return (T) new tabbar.DebugSettingsTabbarItem();

          case 41: // tabbar.FeedbackTabbarItem
          return (T) new tabbar.FeedbackTabbarItem();

          case 42: // com.velrotor.reader.base.modules.factory.VLModuleFactory
          // Gives the module factory sixteen providers, in the order buildModuleFactory expects;
          // swapping two arguments would hand the factory the wrong module type.
          return (T) componentImpl.uiModule.buildModuleFactory(componentImpl.newestIssueModuleProvider, componentImpl.sectionModuleProvider, componentImpl.publicationModuleProvider, componentImpl.youtubeModuleProvider, componentImpl.archiveModuleProvider, componentImpl.liveFeedModuleProvider, componentImpl.articleTeaserModuleProvider, componentImpl.searchModuleProvider, componentImpl.archiveTeaserModuleProvider, componentImpl.analyticsModuleProvider, componentImpl.dfpModuleProvider, componentImpl.podcastModuleProvider, componentImpl.webviewModuleProvider, componentImpl.mobileEditionModuleProvider, componentImpl.notificationModuleProvider, componentImpl.demoModuleProvider);

          case 43: // dk.velrotor.newest_issue.NewestIssueModule
          // Built by the factory with a new KioskRepository, a new OpenCatalogHelper and the
          // DatabaseHelper singleton; injectNewestIssueModule then adds UserPreferences.
          return (T) componentImpl.injectNewestIssueModule(NewestIssueModuleFactory.newInstance(componentImpl.kioskRepository(), componentImpl.openCatalogHelper(), componentImpl.databaseHelperProvider.get()));

          case 44: // dk.velrotor.section.SectionModule
          return (T) new SectionModule(componentImpl.kioskRepository(), componentImpl.openCatalogHelper());

          case 45: // dk.velrotor.publication.PublicationModule
          return (T) componentImpl.injectPublicationModule(PublicationModuleFactory.newInstance(componentImpl.kioskRepository(), componentImpl.openCatalogHelper()));

          case 46: // dk.velrotor.youtube.kiosk.YoutubeModule
          return (T) new YoutubeModule();

          case 47: // dk.velrotor.archive.ArchiveModule
          return (T) new ArchiveModule(componentImpl.kioskRepository(), componentImpl.openCatalogHelper());

          case 48: // dk.velrotor.live_feed.LiveFeedModule
          // Created with the Navigator singleton, after which injectLiveFeedModule sets the
          // AuthenticateManager.
          return (T) componentImpl.injectLiveFeedModule(LiveFeedModuleFactory.createLiveFeedModule(componentImpl.navigatorProvider.get()));

          case 49: // dk.velrotor.article_teaser.ArticleTeaserModule
          // Builds a TeaserRepository directly, and also indirectly inside the KioskRepository and
          // AudioRepository, so each ArticleTeaserModule holds three separate TeaserRepository
          // objects.
          return (T) new ArticleTeaserModule(componentImpl.audioPlayerManagerProvider.get(), componentImpl.teaserRepository(), componentImpl.kioskRepository(), componentImpl.openCatalogHelper(), componentImpl.audioRepository());

          case 50: // com.velrotor.reader.base.audio.utils.AudioPlayerManager
          // Memoized manager with seven inputs; it shares the AudioDownloadTracker and
          // AudioPlayerHelper singletons with the download service and the player UI.
          return (T) new AudioPlayerManager(componentImpl.authenticateManagerProvider.get(), componentImpl.audioPlayerHelperProvider.get(), componentImpl.kioskRepository(), componentImpl.provideRoomDatabaseProvider.get(), componentImpl.podcastDaoHelperProvider.get(), componentImpl.audioPreferencesProvider.get(), componentImpl.audioDownloadTrackerProvider.get());

          case 51: // com.velrotor.reader.base.audio.AudioPlayerHelper
          // AudioPlayerHelper keeps the AudioRepository it is given here; since the helper is
          // memoized, that repository lasts as long as the root component.
          return (T) new AudioPlayerHelper(componentImpl.provideAudioCacheProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationModule), componentImpl.audioPreferencesProvider.get(), componentImpl.audioRepository(), componentImpl.audioDownloadTrackerProvider.get(), componentImpl.provideRoomDatabaseProvider.get());

          case 52: // dk.velrotor.search.SearchModule
          return (T) new SearchModule(componentImpl.appResourcesProvider.get(), componentImpl.contentApiProvider.get(), componentImpl.openCatalogHelper());

          case 53: // dk.velrotor.archive_teaser.ArchiveTeaserModule
          return (T) new ArchiveTeaserModule(componentImpl.archiveTeaserHelper(), componentImpl.openCatalogHelper());

          case 54: // analytics.AnalyticsModule
          // Creates a SpacerModule with no arguments; the case label's name differs from the class
          // actually built.
          return (T) new SpacerModule();

          case 55: // dk.velrotor.dfp.DFPModule
          // Passes the Application object from the context module, not a plain Context.
          return (T) new DFPModule(ApplicationContextModule_ProvideApplicationFactory.provideApplication(componentImpl.applicationModule));

          case 56: // com.velrotor.reader.audio.universe.module.PodcastModule
          // Constructed with six dependencies, including the shared click handler from case 57,
          // then given the AudioPlayerManager by injectPodcastModule.
          return (T) componentImpl.injectPodcastModule(PodcastModule_Factory.newInstance(componentImpl.audioRepository(), componentImpl.audioPreferencesProvider.get(), componentImpl.audioPlayerHelperProvider.get(), componentImpl.appResourcesProvider.get(), componentImpl.navigatorProvider.get(), componentImpl.podcastModuleClicksProvider.get()));

          case 57: // com.velrotor.reader.audio.universe.module.PodcastModule.PodcastModuleClicks
          // Created by the PodcastClicksFactory module; the memoized provider calls createClicks()
          // only once.
          return (T) componentImpl.serviceModule.createClicks();

          case 58: // app.webmodule.WebviewModule
          return (T) new WebviewModule();

          case 59: // dk.velrotor.mobile_edition.MobileEditionModule
          return (T) new MobileEditionModule(componentImpl.openCatalogHelper(), componentImpl.kioskRepository(), componentImpl.teaserRepository());

          case 60: // notification.NotificationModule
          return (T) new AppSwitchModule();

          case 61: // dk.velrotor.demo.DemoModule
          return (T) new DemoModule(componentImpl.openCatalogHelper(), componentImpl.kioskRepository());

          case 62: // addon.AddonModule
          return (T) new AditionModule();

          case 63: // at.apa.pdfwlclient.derstandard.specialpodcast.SpecialPodcastModule
          // Takes the same kinds of dependency as PodcastModule but in a different argument order,
          // which SpecialPodcastModuleFactory.newInstance expects. The click handler passed here
          // is the same instance PodcastModule gets.
          return (T) componentImpl.injectSpecialPodcastModule(SpecialPodcastModuleFactory.newInstance(componentImpl.audioRepository(), componentImpl.audioPreferencesProvider.get(), componentImpl.appResourcesProvider.get(), componentImpl.navigatorProvider.get(), componentImpl.audioPlayerHelperProvider.get(), componentImpl.podcastModuleClicksProvider.get()));

          case 64: // extension.ExtensionModule
          return (T) new TorraBexScannerTabItem();

          case 65: // plugin.PluginModule
          return (T) new SupportEmailTabbarItem();

          case 66: // at.apa.pdfwlclient.derstandard.dailymotion.DailyMotionModule
          return (T) new DailyMotionModule();

          case 67: // com.velrotor.reader.ui.ExposeExternalBuy
          // Memoized, so the KioskRepository built here stays with the single ExposeExternalBuy
          // instance.
          return (T) new ExposeExternalBuy(componentImpl.kioskRepository(), componentImpl.appResourcesProvider.get());

          // An id with no case fails at once with AssertionError, for example an id added in
          // initialize() without a matching case here.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}

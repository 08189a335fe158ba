/*
 * Builds the reading screens' dependencies by hand and serves them through Hilt's generated
 * interfaces, so activities that Hilt would inject receive the same objects the tests hold.
 * ReadingHostApplication returns a dynamic proxy as its application component. From the proxy,
 * Hilt reaches a Retained component, then an Injectors activity component whose inject methods all
 * call the application's inject lambda, and a ViewModels component backed by the viewModels map.
 * ReadingTest fills cache, inject and viewModels in its @Before method, before any activity is
 * created, and after each test releases the audio download manager, the Room database, the cache
 * and the download database.
 */
package com.velrotor.reader

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.room.Room
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager as AudioDownloadManager
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.BaseKtActivity_GeneratedInjector
import com.velrotor.reader.base.BaseKtActivity_MembersInjector
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel
import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.di.CoreAudioModule
import com.velrotor.reader.base.di.CoreEntryPoint
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.network.awaitDownload
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.ui.ArticlesActivity
import com.velrotor.reader.ui.ArticlesActivity_GeneratedInjector
import com.velrotor.reader.ui.PagesOverviewActivity
import com.velrotor.reader.ui.PagesOverviewActivity_GeneratedInjector
import com.velrotor.reader.ui.SectionsOverviewActivity
import com.velrotor.reader.ui.SectionsOverviewActivity_GeneratedInjector
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.runBlocking
import java.lang.reflect.Proxy
import javax.inject.Provider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboWebSettings
import org.robolectric.shadows.ShadowNetworkInfo

/** The reader's application with the Hilt components of its activities; [inject] sets an activity's members as the object graph does. */
class ReadingHostApplication : Application(), GeneratedComponentManager<Any> {
    /**
     * cache, inject and viewModels are set by ReadingTest.joinReading. Reading them before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var cache: Cache
    lateinit var inject: (BaseKtActivity) -> Unit
    lateinit var viewModels: Map<Class<*>, Provider<ViewModel>>
    override fun registerAuthProvider() = Unit

    /** The application component; Hilt's entry point to the activity-retained builder is not public, so a proxy implements it. */
    override fun generatedComponent(): Any {
        // The builder ignores the saved state holder and returns a new Retained component on every
        // build.
        val builder = object : ActivityRetainedComponentBuilder {
            override fun savedStateHandleHolder(holder: SavedStateHandleHolder) = this
            override fun build(): ActivityRetainedComponent = Retained()
        }
        // The entry point is loaded by name because the nested interface cannot be referenced from
        // here. If the class is missing, Class.forName throws ClassNotFoundException.
        val retainedEntryPoint = Class.forName("dagger.hilt.android.internal.managers.ActivityRetainedComponentManager\$ActivityRetainedComponentBuilderEntryPoint")
        // getCache and getAppPrefs answer CoreEntryPoint, and retainedComponentBuilder answers the
        // retained entry point. equals and hashCode use the proxy's identity. Every other method,
        // toString included, returns the string ReadingComponent.
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GeneratedComponent::class.java, CoreEntryPoint::class.java, retainedEntryPoint)) { proxy, method, args ->
            when (method.name) {
                "getCache" -> cache
                "getAppPrefs" -> AppPrefs.getInstance()
                "retainedComponentBuilder" -> builder
                "equals" -> proxy === args!![0]
                "hashCode" -> System.identityHashCode(proxy)
                else -> "ReadingComponent"
            }
        }
    }

    /**
     * The activity passed to the builder is ignored; each build gives a new Injectors component.
     */
    private inner class Retained : ActivityRetainedComponent, GeneratedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint {
        override fun activityComponentBuilder() = object : ActivityComponentBuilder {
            override fun activity(activity: Activity) = this
            override fun build(): ActivityComponent = Injectors()
        }
    }

    /**
     * Implements the generated injector interface of each Hilt activity these tests open, so Hilt
     * finds an inject method for each one.
     */
    private inner class Injectors : ActivityComponent, GeneratedComponent, BaseKtActivity_GeneratedInjector, SpreadActivity_GeneratedInjector,
        PagesOverviewActivity_GeneratedInjector, SectionsOverviewActivity_GeneratedInjector, ArticlesActivity_GeneratedInjector,
        ImageGalleryActivity_GeneratedInjector, DefaultViewModelFactories.ActivityEntryPoint {
        /**
         * Every injector method delegates to the same inject lambda, so each activity gets the
         * members set in joinReading.
         */
        override fun inject(baseKtActivity: BaseKtActivity) = inject.invoke(baseKtActivity)
        override fun injectSpreadActivity(spreadActivity: SpreadActivity) = inject.invoke(spreadActivity)
        override fun injectPagesOverviewActivity(pagesOverviewActivity: PagesOverviewActivity) = inject.invoke(pagesOverviewActivity)
        override fun injectSectionsOverviewActivity(sectionsOverviewActivity: SectionsOverviewActivity) = inject.invoke(sectionsOverviewActivity)
        override fun injectArticlesActivity(articlesActivity: ArticlesActivity) = inject.invoke(articlesActivity)
        override fun injectImageGalleryActivity(imageGalleryActivity: ImageGalleryActivity) = inject.invoke(imageGalleryActivity)

        /** The activities' view models (the reader's floating player's) from [viewModels], as the object graph makes them. */
        override fun getHiltInternalFactoryFactory() = DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
            viewModels.mapValues { true }, object : ViewModelComponentBuilder {
                // Saved state and lifecycle are ignored. Each build gives a new ViewModels
                // component over the same provider map.
                override fun savedStateHandle(handle: SavedStateHandle) = this
                override fun viewModelLifecycle(lifecycle: ViewModelLifecycle) = this
                override fun build(): ViewModelComponent = ViewModels()
            })
    }

    /**
     * View models come from the viewModels providers; there are no assisted ones.
     */
    private inner class ViewModels : ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        override fun getHiltViewModelMap() = viewModels
        override fun getHiltViewModelAssistedMap() = emptyMap<Class<*>, Any>()
    }
}

/** The reading screens joined as the object graph joins them, on Wi-Fi with a current WebView, against the content stand-in. */
@Config(application = ReadingHostApplication::class)
abstract class ReadingTest : StandInTest() {
    protected val app get() = RuntimeEnvironment.getApplication() as ReadingHostApplication
    protected val db: DatabaseHelper get() = DatabaseHelper.getInstance()
    private val audioModule = CoreAudioModule()
    /**
     * Created lazily on first use, after the application exists, and then shared by the cache and
     * the download manager.
     */
    private val audioDatabase by lazy { audioModule.provideAudioDatabaseProvider(app) }
    private lateinit var database: VelrotorDatabase
    private lateinit var audioDownloads: AudioDownloadManager
    protected lateinit var playerHelper: AudioPlayerHelper
    /**
     * Catalogs downloaded by this test, deleted in releaseReading.
     */
    private val downloaded = mutableListOf<Catalog>()

    @Before
    fun joinReading() {
        app.appResources = appResources
        // This one cache reaches the podcast helper, the download manager, the player helper and,
        // through the proxy, getCache.
        app.cache = audioModule.provideAudioCache(appResources, audioDatabase)
        // Room database named velrotor.db; it is closed in releaseReading.
        database = Room.databaseBuilder(app, VelrotorDatabase::class.java, "velrotor.db").build()
        val podcasts = PodcastDaoHelper(database, AudioPreferences(app), Storage.getInstance(), app.cache)
        val repository = AudioRepository(db, podcasts, appResources, TeaserRepository(contentApi, appResources, db), cacheApi, AudioPreferences(app))
        audioDownloads = audioModule.provideAudioDownloadManager(app, audioDatabase, app.cache, DefaultDataSource.Factory(app))
        val tracker = AudioDownloadTracker(audioDownloads)
        playerHelper = AudioPlayerHelper(app.cache, app, AudioPreferences(app), repository, tracker, database)
        val playerManager = AudioPlayerManager(authenticateManager, playerHelper, kioskRepository, database, podcasts, AudioPreferences(app), tracker)
        // DynamicActivityViewModel is built over the same playerManager and playerHelper the tests
        // hold, so the player bar reflects what playerHelper reports.
        app.viewModels = mapOf(DynamicActivityViewModel::class.java to Provider { DynamicActivityViewModel(playerManager, playerHelper) },
            FloatingAudioPlayerViewModel::class.java to Provider { FloatingAudioPlayerViewModel() })
        val navigator = Navigator(app)
        val openCatalogHelper = OpenCatalogHelper(appResources, navigator, AppPrefs.getInstance(), contentApi, authenticateManager)
        // Sets BaseKtActivity's members on every injected activity, and on BaseActivity subclasses
        // also BaseActivity's own three.
        app.inject = { a ->
            BaseKtActivity_MembersInjector.injectOpenCatalogHelper(a, openCatalogHelper)
            BaseKtActivity_MembersInjector.injectAppResources(a, appResources)
            BaseKtActivity_MembersInjector.injectAppPrefs(a, AppPrefs.getInstance())
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(a, playerHelper)
            BaseKtActivity_MembersInjector.injectAudioRepository(a, repository)
            BaseKtActivity_MembersInjector.injectAuthenticateManager(a, authenticateManager)
            BaseKtActivity_MembersInjector.injectKioskRepository(a, kioskRepository)
            BaseKtActivity_MembersInjector.injectNavigator(a, navigator)
            BaseKtActivity_MembersInjector.injectUserPreferences(a, UserPreferences.getInstance())
            BaseKtActivity_MembersInjector.injectAudioPlayerManager(a, playerManager)
            if (a is BaseActivity) {
                BaseActivity_MembersInjector.injectAuthenticateManager(a, authenticateManager)
                BaseActivity_MembersInjector.injectUserPreferences(a, UserPreferences.getInstance())
                BaseActivity_MembersInjector.injectNavigator(a, navigator)
            }
        }
        // A current Chrome version keeps the reader's update banner hidden.
        // ArticleReaderFallbacksTest overrides it to show the banner.
        RoboWebSettings.setDefaultUserAgentOverride("Mozilla/5.0 (Linux; Android 15) Chrome/120.0.6099.144 Mobile Safari/537.36")
        // Code that checks connectivity sees a connected Wi-Fi network.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    /** Lets the edition downloads a test started end while the stand-in still serves them, then deletes them (downloads are shared app-wide). */
    @After
    fun releaseReading() {
        // Waits up to 10 s, polling every 20 ms, for DownloadManager to stop downloading. After
        // the deadline it goes on regardless.
        val until = System.currentTimeMillis() + 10_000
        while (DownloadManager().isDownloading && System.currentTimeMillis() < until) Thread.sleep(20)
        downloaded.forEach { DownloadManager().deleteCatalog(it) }
        // The download manager is released before the cache and database it was built with, and
        // the download database provider last.
        audioDownloads.release()
        database.close()
        app.cache.release()
        (audioDatabase as StandaloneDatabaseProvider).close()
    }

    /** Downloads an edition of the stand-in (the user entitled) and returns its stored catalog. */
    protected fun download(catalog: Int): Catalog {
        // Marks the user as subscribed so the server allows the edition.
        server.subscribed = true
        // single fails the test unless the server offers exactly one provisional item for the
        // edition.
        val item = runBlocking { contentApi.getProvisional("velrotor", catalog) }.provisionalItems.single()
        DownloadManager().downloadProvisional(item, false, true)
        // awaitDownload must report status 200 for the edition.
        assertEquals(200, awaitDownload("velrotor", catalog))
        // The stored catalog is recorded so releaseReading deletes it.
        return db.getCatalog("velrotor", catalog)!!.also { downloaded += it }
    }

    /** The screen the app started last, opened as the system opens it. */
    protected inline fun <reified A : Activity> open(intent: Intent = shadowOf(app).nextStartedActivity): ActivityController<A> {
        // Checks that the intent targets A, so opening the wrong screen fails here rather than
        // somewhere inside setup. By default the intent used is the next started activity.
        assertEquals(A::class.java.name, intent.component!!.className)
        // setup drives the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(A::class.java, intent).setup()
    }

    /** Runs the main looper until [done] (at most 10 s), while background work goes on. */
    protected fun await(done: () -> Boolean) {
        // Waits at most 10 s and returns without failing when time runs out, leaving the caller's
        // assertion to report.
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            // idle runs only main-looper work that is already due. The sleep gives background
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}

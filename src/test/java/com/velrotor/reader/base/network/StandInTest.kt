package com.velrotor.reader.base.network

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.squareup.moshi.Moshi
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.di.CoreNetworkModule
import com.velrotor.reader.base.network.api.CacheApi
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.stubs.content.ContentServer
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** [fragments] and, below them, all their child fragments. */
fun allFragments(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { allFragments(it.childFragmentManager.fragments) }

/** Ends what the test's screens still load (their and their fragments' lifecycle scopes), so that it does not land in the next test. */
fun cancelScreenLoads() {
    val monitor = ActivityLifecycleMonitorRegistry.getInstance()
    // Activities in every lifecycle stage are covered, not only resumed ones, and each activity's
    // scope is cancelled together with those of all its nested fragments.
    Stage.values().flatMap { monitor.getActivitiesInStage(it) }.filterIsInstance<FragmentActivity>()
        .forEach { activity -> (allFragments(activity.supportFragmentManager.fragments) + activity).forEach { it.lifecycleScope.cancel() } }
}

/** Starts the content stand-in on 127.0.0.1, points the base URL setting at it and builds the APIs as the object graph does. */
@RunWith(RobolectricTestRunner::class)
abstract class StandInTest {
    /**
     * Started as each test instance is constructed, before pointAtStandIn reads its base URL;
     * JUnit builds a new instance, and so a new server, for every test.
     */
    protected val server = ContentServer().start()
    /**
     * These are set by pointAtStandIn before each test, and reading one earlier throws.
     */
    protected lateinit var appResources: AppResources
    protected lateinit var contentApi: ContentApi
    protected lateinit var cacheApi: CacheApi
    protected lateinit var kioskRepository: KioskRepository
    protected lateinit var authenticateManager: AuthenticateManager

    @Before
    fun pointAtStandIn() {
        // ContextHolder is built first, before anything below reads the app's resources or
        // singletons.
        appResources = ContextHolder(RuntimeEnvironment.getApplication()).appResources
        // The base URL is set before Retrofit is built on the next lines.
        DebugPrefsUtil.setBaseUrl(server.baseUrl)
        val module = CoreNetworkModule()
        val retrofit = module.provideRetrofitBase(module.provideOkHttpClient(), appResources, Moshi.Builder(), AppPrefs.getInstance())
        contentApi = module.provideContentApi(retrofit, appResources)
        cacheApi = module.provideCacheApi(retrofit, appResources)
        // The repositories and the authentication manager share the one database singleton.
        val db = DatabaseHelper.getInstance()
        kioskRepository = KioskRepository(contentApi, db, TeaserRepository(contentApi, appResources, db), appResources)
        authenticateManager = AuthenticateManager(module.provideAuthenticateApi(retrofit, appResources), kioskRepository,
            Navigator(RuntimeEnvironment.getApplication()), UserPreferences.getInstance(), appResources)
    }

    @After
    fun stopStandIn() {
        // The order matters: screen loads are cancelled and downloads awaited while the server
        // still answers, and only then does it stop.
        cancelScreenLoads()
        awaitNoDownload()
        server.stop()
    }
}

/*
 * Base class for the audio tests. Before each test it builds the audio cache, the Room database
 * and an AudioRepository, and after each test it releases them. The App class stands in for Hilt's
 * generated component, so code reaching the cache through CoreEntryPoint gets this test's cache.
 * idleUntil lets subclasses wait for work that reports on the main looper.
 */
package com.velrotor.reader.base.audio

import android.app.Application
import android.os.Looper
import androidx.room.Room
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.Cache
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.di.CoreAudioModule
import com.velrotor.reader.base.di.CoreEntryPoint
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.storage.Storage
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import java.time.Duration
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The audio classes joined as the object graph joins them, on Room and the audio cache, against the content stand-in. */
@Config(application = AudioTest.App::class)
abstract class AudioTest : StandInTest() {
    /** Hands the audio cache to code that asks the application's entry point for it. */
    open class App : Application(), GeneratedComponentManager<Any> {
        /**
         * Set in joinAudio before any code asks for it; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var cache: Cache
        /**
         * Each call returns a new entry point, and every entry point reads the current cache
         * field, so it follows the cache that is replaced before each test.
         */
        override fun generatedComponent(): Any = object : CoreEntryPoint, GeneratedComponent {
            override fun getCache() = cache
            override fun getAppPrefs() = AppPrefs.getInstance()
        }
    }

    protected val context: App = RuntimeEnvironment.getApplication() as App
    protected val module = CoreAudioModule()
    /**
     * The provider is created at construction rather than before each test. JUnit builds a new
     * instance for every test, so each test still gets its own provider.
     */
    protected val audioDatabase = module.provideAudioDatabaseProvider(context)
    protected lateinit var database: VelrotorDatabase
    protected lateinit var repository: AudioRepository

    @Before
    fun joinAudio() {
        // The cache is stored on the application so that the entry point above can hand it out.
        context.cache = module.provideAudioCache(appResources, audioDatabase)
        database = Room.databaseBuilder(context, VelrotorDatabase::class.java, "velrotor.db").build()
        val helper = PodcastDaoHelper(database, AudioPreferences(context), Storage.getInstance(), context.cache)
        repository = AudioRepository(DatabaseHelper.getInstance(), helper, appResources,
            TeaserRepository(contentApi, appResources, DatabaseHelper.getInstance()), cacheApi, AudioPreferences(context))
    }

    @After
    fun releaseAudio() {
        database.close()
        // The cache is released before its database provider is closed.
        context.cache.release()
        (audioDatabase as StandaloneDatabaseProvider).close()
    }

    /** Runs the main looper and its clock until [done], for work that reports there. */
    protected fun idleUntil(done: () -> Boolean) {
        // At most 500 rounds of 10 ms looper time plus a 10 ms real sleep, so the wait fails after
        // roughly 5 seconds of real time.
        repeat(500) {
            if (done()) return
            // Advancing the paused main looper's clock runs posted and delayed tasks, while the
            // sleep gives background threads real time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        fail("timed out")
    }
}

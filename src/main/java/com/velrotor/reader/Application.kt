package com.velrotor.reader

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager

/**
 * The app's base Application: the object graph sets its members, then the app registers its sign-in provider.
 * Code without a context of its own reaches the app's context and resources through its statics.
 */
abstract class Application : android.app.Application(), Configuration.Provider {
    lateinit var appResources: AppResources
    lateinit var workerFactory: HiltWorkerFactory
    lateinit var authenticateManager: AuthenticateManager
    lateinit var nonStaticContextHolder: ContextHolder
    lateinit var daggerForegroundBackground: ForegroundBackgroundListener

    /** Hands the app's [AuthenticationProvider][com.velrotor.reader.base.authenticate.AuthenticationProvider] to [authenticateManager]. */
    abstract fun registerAuthProvider()

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerAuthProvider()
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    companion object {
        private lateinit var instance: Application

        @JvmStatic
        fun getAppContext(): Context = instance

        @JvmStatic
        fun getVR(): AppResources = instance.appResources

        @JvmStatic
        fun getVersionName(): String? = instance.packageManager.getPackageInfo(instance.packageName, 0).versionName

        @JvmStatic
        fun getVersionCode(): Long = PackageInfoCompat.getLongVersionCode(instance.packageManager.getPackageInfo(instance.packageName, 0))
    }
}

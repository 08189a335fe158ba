package com.velrotor.reader.base

import android.content.Intent
import android.os.Bundle
import android.media.AudioManager
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioController
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.parsers.handleDeepLinking
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.mvvm.core.DialogHelper
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import io.reactivex.subjects.BehaviorSubject

/** The app's activities: the object graph sets the members below; view models come from the graph's factory. */
abstract class BaseKtActivity : Hilt_BaseKtActivity() {
    lateinit var openCatalogHelper: OpenCatalogHelper
    lateinit var appResources: AppResources
    lateinit var appPrefs: AppPrefs
    lateinit var audioPlayerHelper: AudioPlayerHelper
    lateinit var audioRepository: AudioRepository
    lateinit var authenticateManager: AuthenticateManager
    open lateinit var kioskRepository: KioskRepository
    open lateinit var navigator: Navigator
    lateinit var userPreferences: UserPreferences
    lateinit var audioPlayerManager: AudioPlayerManager

    private val windowDialogHelper by lazy { DialogHelper(this) }

    /** The parameters of the deep link the activity follows; a screen that followed it clears them. */
    var deeplinkParameters: Map<String, String> = emptyMap()
        private set

    fun setDeeplinkMap(map: Map<String, String>) {
        deeplinkParameters = map
    }

    fun getDialogHelper(): DialogHelper = windowDialogHelper

    private val windowAudioController by lazy { AudioController(audioRepository, AudioPreferences(this)) }

    fun getAudioController(): AudioController = windowAudioController

    /** Before the screen's content: the app's theme. */
    fun initBaseActivity() = setTheme(com.velrotor.reader.R.style.NewsProdAppTheme)

    /** Whenever the screen shows: the volume keys control the app's audio. */
    fun refreshBaseActivity() {
        volumeControlStream = AudioManager.STREAM_MUSIC
    }

    fun <T : ViewModel> getViewModel(modelClass: Class<T>): T =
        ViewModelProvider(this)[modelClass].also { if (it is BaseViewModel<*>) it.dialogHelper = windowDialogHelper }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (savedInstanceState == null) followDeepLink(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        followDeepLink(intent)
    }

    /**
     * Follows the deep link the activity was opened with (an intent with a URI), once its screen is first built; a search
     * ([Navigator.openSearch]) shows the kiosk's search page for its title, whose search module runs the query.
     */
    private fun followDeepLink(intent: Intent) {
        if (intent.data != null) handleDeepLinking(intent, this, appResources, kioskRepository, navigator, userPreferences)
        else if (intent.action == Intent.ACTION_SEARCH) openTab("kiosk", mapOf("title" to intent.getStringExtra("title").orEmpty(), "goto" to "search"))
    }

    /** Shows the tab of [type] with the deep link's [params]; here the params wait for the tab (the tab bar's screen selects it). */
    open fun openTab(type: String, params: Map<String, String>) {
        setDeeplinkMap(params)
    }

    /** Shows the kiosk page that [params] names (`kioskcontainer`). */
    open fun openKioskContainer(params: Map<String, String>) = openTab("kiosk", params)

    /**
     * Opens the deep link's edition among [items] (the asked [catalog], else the one published on [date]) on [page] or at
     * [articleRef]; false when none of them is that edition.
     */
    open suspend fun showProvisionalItems(items: List<ProvisionalItem>, date: String, catalog: Int, articleRef: String?,
                                          page: Int, source: PublicationTrackingSource): Boolean {
        val item = items.firstOrNull { if (catalog != -1) it.catalog == catalog else it.publicationDate == date } ?: return false
        openCatalogHelper.openProvisionalOrDownload(source, item, windowDialogHelper, page, articleRef)
        return true
    }

    /** Forgets the deep link once a screen has followed it. */
    fun clearDeepLink() = setDeeplinkMap(emptyMap())

    private val lifecycleEvents = BehaviorSubject.create<Lifecycle.Event>().also { events ->
        lifecycle.addObserver(LifecycleEventObserver { _, event -> events.onNext(event) })
    }

    /** Ends a subscription when the activity is destroyed. */
    fun <T> bindToLifecycle(): LifecycleTransformer<T> = RxLifecycle.bindUntilEvent(lifecycleEvents, Lifecycle.Event.ON_DESTROY)

    /** The trackers follow the tracking setting: started when it is on, dropped when it is off. */
    fun refreshSettings() {
        if (!appPrefs.isTrackingEnabled()) TrackingUtilities.onTrackingDisabled()
        else if (TrackingUtilities.getTrackers().isEmpty()) TrackingUtilities.initTrackers(this)
    }

    /** The app's notifications (finished downloads…) are done with once the app is in front. */
    fun checkPendingNotifications() = NotificationManagerCompat.from(this).cancelAll()

    /** Reports the screen [activity] shows as the start of a session to the trackers. */
    fun startSession(activity: BaseKtActivity) = TrackingUtilities.trackScreen(activity.javaClass.simpleName)

    /** Tells the user when the configuration announces a newer app version (`latest_version_code`) than the installed one. */
    fun checkForUpdates(activity: BaseKtActivity) {
        val latest = AppConfig.getInstance().getJsonConfig().optLong("latest_version_code", 0)
        if (latest > PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))) {
            Toast.makeText(activity, R.string.update_available, Toast.LENGTH_LONG).show()
        }
    }
}

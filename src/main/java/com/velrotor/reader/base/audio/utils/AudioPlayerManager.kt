/*
 * Starts playback of one or more audio items from the main thread. Each request runs in its own
 * coroutine. An item that belongs to an edition first waits for the sign-in server to confirm the
 * user may open that edition, and a refusal ends the request. When the request is allowed, the
 * items move to the front of the saved queue, each tagged with this request's tracking source, and
 * only then go to the player.
 */
package com.velrotor.reader.base.audio.utils

import com.velrotor.reader.base.R
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.mvvm.core.DialogHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Starts audio: audio of an edition only once the sign-in check lets the user open it; the items go first in the queue, then to the player. */
class AudioPlayerManager(
    private val authenticateManager: AuthenticateManager,
    private val audioPlayerHelper: AudioPlayerHelper,
    kioskRepository: KioskRepository,
    velrotorDatabase: VelrotorDatabase,
    podcastDaoHelper: PodcastDaoHelper,
    private val audioPreferences: AudioPreferences,
    audioDownloadTracker: AudioDownloadTracker
) {
    /**
     * The main dispatcher runs the dialog and player calls on the UI thread. The SupervisorJob
     * keeps one failed request from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Plays [item] ([provisionalItem]: the edition it belongs to, if any); with [toggle], asking again for the item playing pauses or resumes it. */
    fun play(item: AudioItem, provisionalItem: ProvisionalItem?, trackingSource: AudioTrackingSource, dialogHelper: DialogHelper?, toggle: Boolean = false) =
        start(listOf(item), provisionalItem, trackingSource, dialogHelper, toggle)

    fun playNarratedArticle(narratedArticle: NarratedArticle, provisionalItem: ProvisionalItem?, trackingSource: AudioTrackingSource, dialogHelper: DialogHelper?, toggle: Boolean) =
        start(listOf(narratedArticle), provisionalItem, trackingSource, dialogHelper, toggle)

    fun playNarratedArticles(narratedArticles: List<NarratedArticle>, provisionalItem: ProvisionalItem?, trackingSource: AudioTrackingSource, dialogHelper: DialogHelper?) =
        start(narratedArticles, provisionalItem, trackingSource, dialogHelper, false)

    /**
     * Returns the Job of the launched request, so callers do not wait for playback to begin.
     */
    private fun start(items: List<AudioItem>, provisionalItem: ProvisionalItem?, source: AudioTrackingSource, dialogHelper: DialogHelper?, toggle: Boolean) = scope.launch {
        if (items.isEmpty()) return@launch
        // Items with no edition skip the sign-in check.
        if (provisionalItem != null) try {
            authenticateManager.authenticate(provisionalItem.customer, provisionalItem.catalog)
        } catch (e: Exception) {
            Logging.debug(this@AudioPlayerManager, "Not playing ${provisionalItem.customer}/${provisionalItem.catalog}: ${e.message}")
            // Any failure ends the request. Only a refusal from the server shows the dialog, and
            // only when a dialogHelper was given.
            if (e is AuthenticationException) dialogHelper?.showMessageDialog(R.string.audio_not_entitled_title, R.string.audio_not_entitled_message)
            return@launch
        }
        val ids = items.map { it.mediaId }
        // For example, a queue of [(b,S1),(c,S2)] and a request to play [a,b] from source S3 gives
        // [(a,S3),(b,S3),(c,S2)]. Item b moves up instead of appearing twice.
        audioPreferences.setQueue(ids.map { it to source } + audioPreferences.getQueue().filter { it.first !in ids })
        audioPlayerHelper.play(items, toggle)
    }
}

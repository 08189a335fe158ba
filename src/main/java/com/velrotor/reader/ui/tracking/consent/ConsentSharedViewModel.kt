package com.velrotor.reader.ui.tracking.consent

import androidx.lifecycle.ViewModel
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel.ViewModelEvents
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The consent flow shared by the consent dialog and the screen that shows it: the user's choice is stored per group in
 * ConsentPreferences, tracking is turned on when the tracking group is consented and off otherwise, and the end of the
 * flow goes out on [eventStream].
 */
open class ConsentSharedViewModel(protected val appResources: AppResources) : ViewModel() {

    private val events = PublishSubject.create<ViewModelEvents>()

    val eventStream: Observable<ViewModelEvents> get() = events

    protected fun emit(event: ViewModelEvents) = events.onNext(event)

    /** Stores whether each of [groups] is [consented] to, turns tracking on or off accordingly and ends the flow. */
    protected fun finishFlow(groups: List<ConsentGroupItem>, consented: (ConsentGroupItem) -> Boolean) {
        val consentPreferences = ConsentPreferences.getInstance()
        groups.forEach { consentPreferences.setGroupConsented(it.groupIdentifier, consented(it)) }
        val allowTracking = groups.any { it.groupIdentifier == TRACKING_GROUP && consented(it) }
        AppPrefs.getInstance().setTrackingEnabled(allowTracking)
        if (allowTracking) {
            TrackingUtilities.initTrackers(ContextHolder.instance.context)
        } else {
            TrackingUtilities.getTrackers().forEach { it.enableTracking(false) }
            TrackingUtilities.onTrackingDisabled()
        }
        emit(ViewModelEvents.FinishedFlow(allowTracking))
    }

    companion object {
        /** The group whose consent allows tracking. */
        const val TRACKING_GROUP = "tracking"
    }
}

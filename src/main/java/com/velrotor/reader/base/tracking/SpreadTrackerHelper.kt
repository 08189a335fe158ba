package com.velrotor.reader.base.tracking

import com.velrotor.reader.base.model.Catalog

/** Tracks a publication while it is open: the opening goes to the trackers once, until [stopTracking]. */
class SpreadTrackerHelper private constructor(private val catalog: Catalog) {

    fun startTracking(trackingSource: String?) {
        if (open.add(catalog.uniqueId)) {
            TrackingUtilities.each { it.trackPublicationOpening(catalog, trackingSource ?: PublicationTrackingSource.Other.value) }
        }
    }

    fun stopTracking() {
        open.remove(catalog.uniqueId)
    }

    companion object {
        private val open = mutableSetOf<String>()

        @JvmStatic
        fun forCatalog(catalog: Catalog) = SpreadTrackerHelper(catalog)
    }
}

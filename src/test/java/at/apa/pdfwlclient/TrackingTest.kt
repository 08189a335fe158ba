/*
 * Opens an edition through SpreadTrackerHelper after the trackers are initialised, and expects the
 * OEWA session's last event to be the publication opening, tagged with its source. The second
 * measurement session is expected to log the same category. Once tracking is disabled, starting
 * tracking again and opening another edition must add no event to either session.
 */
package at.apa.pdfwlclient

import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.tracking.SpreadTrackerHelper
import com.velrotor.reader.base.tracking.TrackingUtilities
import de.daltalix.lib.IOLSessionType
import de.daltalix.lib.d_2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Measurement in the started app: an opened edition reaches OewaTracker and both measurement sessions while tracking is on. */
@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    @Test
    fun `an opened edition is measured while tracking is on and not once it is off`() {
        // The event lists are read once, and they are expected to grow as events are logged, since
        // later lines check their last entry and size.
        val session = d_2.p(IOLSessionType.OEWA).loggedEvents
        val measurement = ApplicationGenericWrapper.IOMB_AT_SESSION.loggedEvents
        val catalog = Catalog("velrotor", 101, "daily", "Daily", "2025-03-12")

        TrackingUtilities.initTrackers(RuntimeEnvironment.getApplication())
        SpreadTrackerHelper.forCatalog(catalog).startTracking("kiosk")
        assertEquals("trackPublicationOpening", session.last().comment)
        assertEquals("kiosk", session.last().parameters!!["vl_value_publication_source"])
        // The second session is expected to mirror the category of the event that the OEWA session
        // logged.
        assertEquals(session.last().category, measurement.last().category)

        TrackingUtilities.onTrackingDisabled()
        // Snapshot of both list sizes, taken right after tracking is disabled.
        val counts = session.size to measurement.size
        TrackingUtilities.startTracking("Kiosk")
        // A different catalog id, 102, is opened, so the expectation covers an edition that was
        // not measured before.
        SpreadTrackerHelper.forCatalog(catalog.copy(catalogId = 102)).startTracking("kiosk")
        assertEquals(counts, session.size to measurement.size)
    }
}

/*
 * Calls the archive teaser service directly and checks the years it reports and the edition found
 * for each one. An edition is found only if one falls within the given number of days.
 */
package dk.velrotor.archive_teaser

import com.velrotor.reader.base.network.StandInTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ArchiveTeaserServiceTest : StandInTest() {

    @Test
    fun editionsOfYearsAgoWithinTheDeviationDays() = runBlocking {
        // The items stay aligned with the years: where no edition lies within three days, that
        // year's slot is null.
        val teaser = ArchiveTeaserService(contentApi).getArchiveTeaser("velrotor/daily,velrotor/weekend", "1,2", "3")
        assertEquals(listOf("2024", "2023"), teaser.years)
        assertEquals(1002 to "2024-03-11", teaser.items[0].catalog to teaser.items[0].publicationDate)
        assertNull(teaser.items[1])
        // Widening the window to four days reaches an edition two years back that three days
        // missed.
        val wider = ArchiveTeaserService(contentApi).getArchiveTeaser("velrotor/daily", "2", "4")
        assertEquals("2023-03-16", wider.items.single().publicationDate)
    }
}

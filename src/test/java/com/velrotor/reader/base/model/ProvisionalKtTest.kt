/*
 * Checks the properties ProvisionalItem derives: the largest and smallest front page, the cover
 * URL, the title without its trailing date, and whether its replace list lets it replace an
 * existing catalog.
 */
package com.velrotor.reader.base.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProvisionalKtTest {

    private fun item(images: List<Image>?, replaces: List<ProvisionalReplace>?) = ProvisionalKt.ProvisionalItem(
        "cust", 7, 11L, 2, 24, "2024-03-05", null, null, "Daily 2024-03-05", images, null, 0, false, null, null, replaces
    )

    @Test
    fun frontPagesCoverAndReplaceRules() {
        val small = Image("s.jpg", 100, 140)
        val large = Image("l.jpg", 800, 1120)
        val withImages = item(listOf(small, large, Image("m.jpg", 400, 560)), listOf(ProvisionalReplace("cust", 6)))
        // Size decides here, not list order, and the cover URL below is taken from the largest
        // image.
        assertEquals(large, withImages.largestFrontPage)
        assertEquals(small, withImages.smallestFrontPage)
        assertEquals("l.jpg", withImages.coverImageUrl)
        assertEquals("Daily", withImages.titleWithNoDate)
        assertTrue(withImages.canThisReplaceAnExistingCatalog)

        // With no images there is no cover, and with an empty replace list the item cannot replace
        // anything.
        val bare = item(null, emptyList())
        assertEquals(null, bare.coverImageUrl)
        assertTrue(bare.frontPages.isEmpty())
        assertFalse(bare.canThisReplaceAnExistingCatalog)
    }
}

/*
 * Checks that GetDatesFromTitles returns the earliest and latest dates of a title list as a pair,
 * and that adding a title widens the range at both ends.
 */
package com.velrotor.reader.base.network.repository

import com.velrotor.reader.base.network.StandInTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class GetDatesFromTitlesTest : StandInTest() {

    @Test
    fun dateRangeOfTitles() = runBlocking {
        assertEquals("2024-03-09" to "2025-03-08", GetDatesFromTitles().getDates(listOf("velrotor/weekend"), appResources))
        assertEquals("2023-03-16" to "2025-03-12", GetDatesFromTitles().getDates(listOf("velrotor/daily", "velrotor/weekend"), appResources))
    }
}

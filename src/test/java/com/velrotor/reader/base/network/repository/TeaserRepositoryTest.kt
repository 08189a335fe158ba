/*
 * Checks that TeaserRepository, built from the content API, resources and database, returns an
 * edition's teasers with their categories and order-number flags. It also checks the edition's
 * narrated articles, with their durations and audio URLs on the server's base URL.
 */
package com.velrotor.reader.base.network.repository

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.StandInTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class TeaserRepositoryTest : StandInTest() {

    @Test
    fun teasersAndNarratedArticlesOfAnEdition() = runBlocking {
        val repository = TeaserRepository(contentApi, appResources, DatabaseHelper.getInstance())
        val teasers = repository.getTeasers("velrotor", 1006)
        assertEquals(listOf("Local", "Politics", "Sport"), teasers.map { it.category })
        // Only the first two teasers carry an order number.
        assertEquals(listOf(true, true, false), teasers.map { it.hasOrderNumber })
        val narrated = repository.getNarratedArticles("velrotor", 1006)
        assertEquals(listOf("d1006-1" to 120L, "d1006-2" to 210L), narrated.map { it.articleId to it.duration })
        assertEquals("${server.baseUrl}audio/velrotor/1006/d1006-1.mp3", narrated[0].url)
    }
}

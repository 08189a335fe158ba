/*
 * Runs AutoDelete on four saved editions, each with a page image, and checks which survive with
 * the auto_delete preference at "1". The newest edition, the one marked kept and one with a
 * bookmark stay. Edition 2 is removed along with its files.
 */
package com.velrotor.reader.base.utils

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Bookmark
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.storage.Storage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AutoDeleteTest {

    init {
        ContextHolder(RuntimeEnvironment.getApplication())
    }

    @Test
    fun keepsTheNewestKeptAndBookmarkedEditionsAndDeletesTheOthersWithTheirFiles() {
        val db = DatabaseHelper.getInstance()
        val storage = Storage.getInstance()
        // Catalog ids 1 to 4 are published 2024-05-01 to 2024-05-04, and only id 1 is kept.
        val catalogs = (1..4).map { Catalog("dz", it, "f", "Daily", "2024-05-0$it", isKept = it == 1) }
        catalogs.forEach {
            db.saveCatalog(it, emptyList(), emptyList())
            storage.saveFile("page".byteInputStream(), "${it.imagePath}p1.jpg")
        }
        // With the setting at 1, edition 4 survives by date, 1 by isKept and 3 by the bookmark
        // below.
        ReaderPreferenceUtilities.setPreferencesString("auto_delete", "1")
        db.insertBookmark(Bookmark("dz", 3, 1, "r1"))
        AutoDelete().run()
        assertEquals(listOf(4, 3, 1), db.getCatalogs(null, "published DESC", null).map { it.catalogId })
        // The deleted edition's whole folder is gone, not just its page image.
        assertFalse(storage.fileExists("dz/2"))
        assertTrue(storage.fileExists("dz/1/images/p1.jpg") && storage.fileExists("dz/4/images/p1.jpg"))
    }
}

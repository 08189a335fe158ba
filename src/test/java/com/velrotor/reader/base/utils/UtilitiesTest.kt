/*
 * Checks three helpers. Replace fills {NAME} placeholders from chained calls.
 * DateHelper.checkFormat keeps a date already in the target format, converts one in the
 * alternative format and returns null for anything else. NetworksUtility reports availability and
 * connection type from Robolectric's shadow ConnectivityManager.
 */
package com.velrotor.reader.base.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.velrotor.reader.base.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {

    @Test
    fun replaceFillsEachPlaceholderOnlyAndBlanksMissingValues() {
        val text = Replace.of("{TITLE} - {PUBLICATION_TITLE} {CATALOG}/{TOKEN}")
            .replace("TITLE", "Story").replace("PUBLICATION_TITLE", "Daily").replaceNumber("CATALOG", 7).replace("TOKEN", null)
            .build()
        // A null value blanks its placeholder, and replacing TITLE leaves {PUBLICATION_TITLE}
        // intact.
        assertEquals("Story - Daily 7/", text)
    }

    @Test
    fun checkFormatKeepsConvertsOrRejects() {
        assertEquals("2024-05-03", DateHelper.checkFormat("2024-05-03", "yyyy-MM-dd", "ddMMyyyy"))
        // 03052024 read as ddMMyyyy is 3 May 2024, rewritten as yyyy-MM-dd.
        assertEquals("2024-05-03", DateHelper.checkFormat("03052024", "yyyy-MM-dd", "ddMMyyyy"))
        assertNull(DateHelper.checkFormat("tomorrow", "yyyy-MM-dd", "ddMMyyyy"))
    }

    @Test
    fun networkStateFollowsTheActiveNetwork() {
        val context = RuntimeEnvironment.getApplication()
        ContextHolder(context)
        val connectivity = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // With no active network, the network counts as unavailable and the connection type as
        // unknown.
        connectivity.setActiveNetworkInfo(null)
        assertFalse(NetworksUtility.isNetworkAvailable())
        assertEquals(TypeInternetConnection.TYPE_INTERNET_UNKNOWN, NetworksUtility.getInternetConnectionType())
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        assertEquals(TypeInternetConnection.TYPE_MOBILE_DATA, NetworksUtility.getInternetConnectionType())
    }
}

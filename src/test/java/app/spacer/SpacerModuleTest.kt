/*
 * Checks that the spacer module's view gets the configured height, converted from dp to pixels
 * with the display density.
 */
package app.spacer

import com.velrotor.reader.base.model.json.modules.SpacerModuleConfiguration
import com.velrotor.reader.base.modules.KioskModuleTest
import com.velrotor.reader.base.modules.ModuleViewHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.math.roundToInt

class SpacerModuleTest : KioskModuleTest() {

    @Test
    fun theGapIsAsHighAsConfigured() {
        val gap = host(SpacerModule(), SpacerModuleConfiguration(16).apply { type = "VLModuleSpacer" }).shown<ModuleViewHolder>().view
        // At a density of 1.5, for example, 16 dp becomes 24 px.
        val expected = (16 * app.resources.displayMetrics.density).roundToInt()
        // The height is only known after layout, so the assertion waits for it.
        await { gap.height == expected }
        assertEquals(expected, gap.height)
    }
}

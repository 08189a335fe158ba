/*
 * Checks that tapping the app switch card opens the other app when its launcher activity can be
 * resolved, and otherwise opens that app's store page. The same card is clicked twice, before and
 * after the launcher is registered with Robolectric's package manager.
 */
package app.appswitch

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.velrotor.reader.base.model.json.modules.AppSwitchModuleConfiguration
import com.velrotor.reader.base.modules.KioskModuleTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AppSwitchModuleTest : KioskModuleTest() {
    /**
     * Package name of the other app; the store URI and the launcher component below are both built
     * from it.
     */
    private val companion = "com.velrotor.companion"

    @Test
    fun aTapOpensTheOtherAppOrElseItsStorePage() {
        val configuration = AppSwitchModuleConfiguration(companion, null, null, null, null, null, null).apply { type = "VLModuleAppSwitch"; moduleTitle = "Apps" }
        val card = host(AppSwitchModule(), configuration).shown<AppSwitchModule.AppSwitchViewHolder>()
        assertEquals("Apps", card.title.text.toString())
        // No launcher is registered yet, so the tap is expected to start a market URI for the
        // package.
        card.view.performClick()
        assertEquals(Uri.parse("market://details?id=$companion"), started().data)

        // Registering a ResolveInfo for exactly this launcher intent makes the package resolvable,
        // so the second tap on the same card must start that component instead.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(companion)
        shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = companion; name = "$companion.Main" }
        })
        card.view.performClick()
        assertEquals(ComponentName(companion, "$companion.Main"), started().component)
    }
}

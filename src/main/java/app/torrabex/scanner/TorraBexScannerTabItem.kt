/*
 * Tab-bar entry whose click returns an intent for the QR scanner activity, marked with a boolean
 * "torrabex" extra.
 */
package app.torrabex.scanner

import android.content.Intent
import at.apa.pdfwlclient.derstandard.ui.abokarte.DSAbokarteQRScannerActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem

class TorraBexScannerTabItem : TabbarItem.External() {

    override fun handleExternalClick(tabbarItemConfiguration: TabbarItemConfiguration): Intent {
        val context = ContextHolder.instance.context
        val borrowIntent = Intent(context, DSAbokarteQRScannerActivity::class.java).apply {
            putExtra("torrabex", true)
            // FLAG_ACTIVITY_SINGLE_TOP reuses a scanner activity already on top of the stack
            // instead of stacking another one.
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        return borrowIntent
    }
}

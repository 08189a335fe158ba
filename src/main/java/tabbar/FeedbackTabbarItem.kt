/*
 * Builds a feedback email intent. The body is filled with the app version, Android release and
 * device name, converted from HTML to plain text, and sent as ACTION_SEND with a mailto selector.
 */
package tabbar

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import com.velrotor.reader.Application
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem

class FeedbackTabbarItem : TabbarItem.External() {

    override fun handleExternalClick(tabbarItemConfiguration: TabbarItemConfiguration): Intent {
        val appversion = Application.getVersionName() + " " + Application.getVersionCode()
        val version = "Android: " + Build.VERSION.RELEASE
        val mfg = Build.MANUFACTURER
        // Capitalises only the first letter of the manufacturer. For example, manufacturer
        // "vendor" with model "X1" gives "Vendor X1".
        val deviceInfo = mfg[0].uppercaseChar() + mfg.substring(1) + " " + Build.MODEL
        val vr = Application.getVR()
        val email = Application.getVR().getString(dk.velrotor.news_modules.StringKeys.FEEDBACK_EMAIL)
        val title = Application.getVR().getString(dk.velrotor.news_modules.StringKeys.FEEDBACK_SUBJECT)
        // Literal backslash-n sequences in the stored string become <br/> tags, so the line breaks
        // survive the HTML-to-text conversion below.
        val text = vr.getFormattedString(dk.velrotor.news_modules.StringKeys.FEEDBACK_BODY, appversion, version, deviceInfo).replace("\\n", "<br/>")
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:")
        val emailIntent2 = Intent(Intent.ACTION_SEND)
        emailIntent2.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        emailIntent2.putExtra(Intent.EXTRA_SUBJECT, title)
        // From API 24 on, the two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY is used; older
        // versions use the one-argument form. Either way, the <br/> tags come out as newlines in
        // plain text.
        emailIntent2.putExtra(Intent.EXTRA_TEXT, if (Build.VERSION.SDK_INT >= 24) (Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)).toString() else Html.fromHtml(text).toString())
        // The selector limits matching apps to those that handle mailto, while this ACTION_SEND
        // intent carries the recipient, subject and body. TabbarItemHandler checks this selector's
        // scheme to decide whether to open a chooser.
        emailIntent2.selector = emailIntent
        return emailIntent2
    }

}

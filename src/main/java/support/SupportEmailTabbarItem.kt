package support

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem

/** The customer service tab: a mail to customer service with the app version, Android version and device. */
class SupportEmailTabbarItem : TabbarItem.External() {
    override fun handleExternalClick(tabbarItemConfiguration: TabbarItemConfiguration): Intent {
        val vr = Application.getVR()
        val appVersion = Application.getVersionName() + " " + Application.getVersionCode()
        val androidVersion = "Android: " + Build.VERSION.RELEASE
        val device = Build.MANUFACTURER.replaceFirstChar { it.uppercaseChar() } + " " + Build.MODEL
        val text = vr.getFormattedString(R.string.cs_support_body, appVersion, androidVersion, device).replace("\\n", "<br/>")
        val mail = Intent(Intent.ACTION_SEND)
        mail.putExtra(Intent.EXTRA_EMAIL, arrayOf(vr.getString(R.string.cs_support_email)))
        mail.putExtra(Intent.EXTRA_SUBJECT, vr.getString(R.string.cs_support_subject))
        mail.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString())
        mail.selector = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        return mail
    }
}

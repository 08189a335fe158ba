package at.apa.pdfwlclient.derstandard

import com.velrotor.reader.Application
import com.velrotor.reader.base.preferences.Preferences

class DsPreferences : Preferences(
    Application.getAppContext(),
    "ds_shared_preferences"
) {
    var hasClearedOldCredentials by e("has_cleared_old_credentials", false)
    var abokarteID by d("abokarte_id", "")
    var abokarteTitle by d("abokarte_title", "")
    var abokarteFirstName by d("abokarte_first_name", "")
    var abokarteLastName by d("abokarte_last_name", "")
    var abokarteShowTestOffer by e("abokarte_show_offer", false)

    companion object {
        fun create(): DsPreferences {
            return DsPreferences()
        }

        var isFirstLaunch = true
    }
}

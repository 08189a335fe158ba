/*
 * Typed wrapper over a named preferences store, where each property reads and writes one key
 * through prefsDelegate. Its default is false or an empty string. create() builds a new wrapper on
 * every call.
 */
package at.apa.pdfwlclient.derstandard

import com.velrotor.reader.Application
import com.velrotor.reader.base.preferences.Preferences

class DsPreferences : Preferences(
    Application.getAppContext(),
    "ds_shared_preferences"
) {
    var hasClearedOldCredentials by prefsDelegate("has_cleared_old_credentials", false)
    var abokarteID by prefsDelegate("abokarte_id", "")
    var abokarteTitle by prefsDelegate("abokarte_title", "")
    var abokarteFirstName by prefsDelegate("abokarte_first_name", "")
    var abokarteLastName by prefsDelegate("abokarte_last_name", "")
    var abokarteShowTestOffer by prefsDelegate("abokarte_show_offer", false)

    companion object {
        fun create(): DsPreferences {
            return DsPreferences()
        }

        // Kept in the companion rather than the store, so it is not persisted and is true again
        // after each process restart.
        var isFirstLaunch = true
    }
}

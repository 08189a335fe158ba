/*
 * Stores consent state in the "consent_preferences" store. Four nullable strings are bound through
 * prefsDelegate, and per-group booleans are kept in the same store, keyed directly by the group
 * identifier.
 */
package com.velrotor.reader.base.preferences

import android.content.Context
import com.velrotor.reader.base.ContextHolder

open class ConsentPreferences private constructor(context: Context) : Preferences(context, "consent_preferences") {

    companion object {
        /**
         * Builds a new object on every call, using the context held by ContextHolder.
         */
        fun getInstance(): ConsentPreferences {
            return ConsentPreferences(ContextHolder.instance.context)
        }
    }

    var consentDateShown : String?
            by prefsDelegate("consent_date_shown", null)

    var consentLinkData : String?
            by prefsDelegate("consent_dialog_data", null)

    var consentGroupData : String?
            by prefsDelegate("consent_group_data", null)

    var consentDialogText : String?
            by prefsDelegate("consent_dialog_text", null)

    fun isGroupConsented(groupIdentifier : String) : Boolean {
        // A group that was never set reads as not consented.
        return getPreferences().getBoolean(groupIdentifier, false)
    }

    fun setGroupConsented(groupIdentifier: String, consented : Boolean) {
        val editor = getPreferences().edit()
        editor.putBoolean(groupIdentifier, consented)
        editor.commit()
    }
}

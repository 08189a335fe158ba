package com.velrotor.reader.ui.tracking.consent

import android.view.View
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources

/**
 * The GDPR consent dialog (version 3): its texts, and its buttons: accept only the required groups, the selected groups or
 * all groups; the info button shows or hides the groups to select.
 */
class Consent3SharedViewModel(appResources: AppResources) : ConsentSharedViewModel(appResources) {

    sealed class ViewModelEvents {
        data class FinishedFlow(val allowTracking: Boolean) : ViewModelEvents()
    }

    val consentTitle: String get() = appResources.getString(R.string.consentTitle)

    /** The consent text (HTML), made of its parts `consentText1`…`consentText11`. */
    val consentBody: String
        get() = listOf(R.string.consentText1, R.string.consentText2, R.string.consentText3, R.string.consentText4,
            R.string.consentText5, R.string.consentText6, R.string.consentText7, R.string.consentText8, R.string.consentText9,
            R.string.consentText10, R.string.consentText11).joinToString("") { appResources.getString(it) }

    val requiredButton: String get() = appResources.getString(R.string.consent_required_button)
    val selectedButton: String get() = appResources.getString(R.string.consent_selected_button)
    val allButton: String get() = appResources.getString(R.string.consent_all_button)

    fun getOnClickListener(groups: List<ConsentGroupItem>?): View.OnClickListener = View.OnClickListener { view ->
        val items = groups.orEmpty()
        when (view.id) {
            R.id.consent_required_button -> finishFlow(items) { !it.enabled }
            R.id.consent_selected_button -> finishFlow(items) { !it.enabled || it.checked }
            R.id.consent_all_button -> finishFlow(items) { true }
            R.id.consent_info_button -> view.rootView.findViewById<View>(R.id.consent_groups)?.let {
                it.visibility = if (it.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
    }
}

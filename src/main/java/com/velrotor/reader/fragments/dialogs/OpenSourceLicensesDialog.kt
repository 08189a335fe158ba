/*
 * Builds a one-button Material alert dialog whose message is the whole licences asset, read into
 * memory when the dialog is created; OK only dismisses it.
 */
package com.velrotor.reader.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.R

/** Lists the open-source software the app uses with its licences (the shipped `open_source_licenses.txt`). */
class OpenSourceLicensesDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The reader is closed by use; a missing asset throws an IOException out of
        // onCreateDialog.
        val licences = requireContext().assets.open("open_source_licenses.txt").bufferedReader().use { it.readText() }
        return MaterialAlertDialogBuilder(requireContext(), R.style.MaterialDialogTheme)
            .setTitle(R.string.open_source_licenses_title)
            .setMessage(licences)
            .setPositiveButton(R.string.dialog_ok, null)
            .create()
    }
}

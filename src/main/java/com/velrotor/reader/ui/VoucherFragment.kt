/*
 * Inflates the voucher layout and passes everything else to AccountCodeForm: the message, input
 * and button views, the text for an empty input, the voucher preference property and the
 * AuthenticateManager.
 */
package com.velrotor.reader.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.preferences.UserPreferences
import dagger.hilt.android.AndroidEntryPoint

/** Signing in with a voucher: stored in [UserPreferences] and checked by the sign-in server; refused, it is forgotten. */
@AndroidEntryPoint
class VoucherFragment : Hilt_VoucherFragment() {
    /**
     * Both lateinit fields must be set before onViewCreated reads them; otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var authenticateManager: AuthenticateManager
    lateinit var userPreferences: UserPreferences

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_voucher, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AccountCodeForm(this, view, R.id.voucher_message, R.id.voucher_input, R.id.voucher_button, R.string.voucher_empty,
            userPreferences::voucher, authenticateManager)
    }
}

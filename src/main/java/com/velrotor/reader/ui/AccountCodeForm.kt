/*
 * Wires one input, one button and one message view found in the given view: the input starts with
 * the stored code, and a button click submits its text. Submitting writes the trimmed code through
 * the property reference and validates it with AuthenticateManager; success finishes the host
 * activity with RESULT_OK, refusal clears the code and shows why.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.authenticate.ValidationSource
import java.io.IOException
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.launch

/**
 * Signing in with a code of the account (subscription number or voucher) in [fragment]'s [view]: the code is stored in
 * [code] and checked by the sign-in server; refused, it is forgotten and the server's message shows.
 */
class AccountCodeForm(
    private val fragment: Fragment,
    view: View,
    @IdRes messageId: Int,
    @IdRes inputId: Int,
    @IdRes buttonId: Int,
    @StringRes private val emptyMessage: Int,
    private val code: KMutableProperty0<String?>,
    private val authenticateManager: AuthenticateManager,
) {
    private val message: TextView = view.findViewById(messageId)

    init {
        val input = view.findViewById<EditText>(inputId)
        input.setText(code.get())
        view.findViewById<Button>(buttonId).setOnClickListener { submit(input.text.toString()) }
    }

    private fun submit(value: String) {
        // A blank entry never reaches the server and leaves the stored code untouched.
        if (value.isBlank()) {
            showMessage(fragment.getString(emptyMessage))
            return
        }
        code.set(value.trim())
        // The view lifecycle scope cancels the check when the fragment's view is destroyed, so no
        // result lands on a dead view.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            try {
                authenticateManager.validate(ValidationSource.Account.value)
                fragment.activity?.run {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            } catch (e: AuthenticationException) {
                refused(e.message)
            } catch (e: IOException) {
                // A network failure carries no server message, so refused shows the generic
                // login_failed text.
                refused(null)
            }
        }
    }

    private fun refused(reason: String?) {
        code.set("")
        showMessage(reason ?: fragment.getString(R.string.login_failed))
    }

    private fun showMessage(text: String) {
        message.text = text
        message.visibility = View.VISIBLE
    }
}

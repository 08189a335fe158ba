package com.velrotor.reader.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.authenticate.ValidationSource
import com.velrotor.reader.base.preferences.UserPreferences
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import java.io.IOException

/** Signing in with the subscription number of a print subscription: stored in [UserPreferences] and checked by the sign-in server; refused, it is forgotten. */
@AndroidEntryPoint
class SubscriptionFragment : Hilt_SubscriptionFragment() {
    lateinit var authenticateManager: AuthenticateManager
    lateinit var userPreferences: UserPreferences

    private var message: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_subscription, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        message = view.findViewById(R.id.subscription_message)
        val input = view.findViewById<EditText>(R.id.subscription_input)
        input.setText(userPreferences.subscriptionNumber)
        view.findViewById<Button>(R.id.subscription_button).setOnClickListener { submit(input.text.toString()) }
    }

    private fun submit(value: String) {
        if (value.isBlank()) {
            showMessage(getString(R.string.subscription_empty))
            return
        }
        userPreferences.subscriptionNumber = value.trim()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                authenticateManager.validate(ValidationSource.Account.value)
                activity?.run {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            } catch (e: AuthenticationException) {
                refused(e.message)
            } catch (e: IOException) {
                refused(null)
            }
        }
    }

    private fun refused(reason: String?) {
        userPreferences.subscriptionNumber = ""
        showMessage(reason ?: getString(R.string.login_failed))
    }

    private fun showMessage(text: String) {
        message?.text = text
        message?.visibility = View.VISIBLE
    }
}

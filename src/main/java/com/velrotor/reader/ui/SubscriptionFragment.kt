package com.velrotor.reader.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.preferences.UserPreferences
import dagger.hilt.android.AndroidEntryPoint

/** Signing in with the subscription number of a print subscription: stored in [UserPreferences] and checked by the sign-in server; refused, it is forgotten. */
@AndroidEntryPoint
class SubscriptionFragment : Hilt_SubscriptionFragment() {
    lateinit var authenticateManager: AuthenticateManager
    lateinit var userPreferences: UserPreferences

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_subscription, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AccountCodeForm(this, view, R.id.subscription_message, R.id.subscription_input, R.id.subscription_button, R.string.subscription_empty,
            userPreferences::subscriptionNumber, authenticateManager)
    }
}

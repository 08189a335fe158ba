/*
 * Shows the login form, fills in the stored user name and, when the button is pressed, passes both
 * fields to the view model's login. It then follows the view model's LiveData: a message shows the
 * message text, loading shows or hides the progress bar, and loggedIn ends the hosting activity
 * with RESULT_OK. The view model is created first in onViewCreated, because the click handler and
 * every observer use it.
 */
package com.velrotor.reader.login

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.velrotor.reader.R
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.ui.ExposeExternalBuy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** The login tab of the standard provider: user name and password, checked by [StandardLoginFragmentViewModel]; the external buy offer below. */
@AndroidEntryPoint
class StandardLoginFragment : Hilt_StandardLoginFragment() {
    @Inject lateinit var userPreferences: UserPreferences
    @Inject lateinit var exposeExternalBuy: ExposeExternalBuy

    lateinit var viewModel: StandardLoginFragmentViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_standard_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = createViewModel(StandardLoginFragmentViewModel::class.java)
        val username = view.findViewById<EditText>(R.id.login_username)
        val password = view.findViewById<EditText>(R.id.login_password)
        val message = view.findViewById<TextView>(R.id.login_message)
        val progress = view.findViewById<ProgressBar>(R.id.login_progress)
        // Only the user name is filled in; the password field starts empty every time.
        username.setText(viewModel.username)
        view.findViewById<Button>(R.id.login_button).setOnClickListener {
            viewModel.login(username.text.toString(), password.text.toString())
        }
        // Once shown, the message view stays visible; nothing here hides it again.
        viewModel.message.observe(viewLifecycleOwner) {
            message.text = it
            message.visibility = View.VISIBLE
        }
        viewModel.loading.observe(viewLifecycleOwner) { progress.visibility = if (it) View.VISIBLE else View.GONE }
        // A false value, including the initial one, does nothing, and a true value does nothing
        // once the fragment has no activity.
        viewModel.loggedIn.observe(viewLifecycleOwner) { loggedIn ->
            if (loggedIn) activity?.run {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        exposeExternalBuy.showExternalBuy(view.findViewById<ViewStub>(R.id.external_buy_stub))
    }
}

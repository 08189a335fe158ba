/*
 * Shows whether the user is signed in with the OpenID provider and starts the sign-in on a tap.
 * The status comes from the stored ID token. The button hands the host activity to the injected
 * manager.
 */
package com.velrotor.areader.openidappauth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.openidappauth.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** The login tab of the OpenID provider: its button starts the provider's login in the browser (AppAuth); signed in, it shows so. */
@AndroidEntryPoint
class OpenIdAppAuthLoginFragment : Hilt_OpenIdAppAuthLoginFragment() {
    /**
     * Hilt sets this during onAttach, which comes before onViewCreated.
     */
    @Inject lateinit var authenticateManager: AuthenticateManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_openid_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing or blank ID token counts as signed out. The text is read only when the view is
        // built, so it changes only after a rebuild.
        view.findViewById<TextView>(R.id.openid_status).setText(
            if (OpenIdAppAuthPrefs.get().idToken.isNullOrBlank()) R.string.openid_signed_out else R.string.openid_signed_in)
        view.findViewById<Button>(R.id.openid_login_button).setOnClickListener { authenticateManager.authenticate(requireActivity()) }
    }
}

/*
 * Application subclass that clears the stored user preferences once per install and always
 * installs the standard authentication provider. A flag kept in DsPreferences records that the
 * one-time clear has already been done.
 */
package at.apa.pdfwlclient.derstandard

import androidx.annotation.Keep

import com.velrotor.reader.Application
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.login.StandardAuthenticationProvider

@Keep
class DSApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        val preferences = DsPreferences.create()
        if (!preferences.hasClearedOldCredentials) {
            // Clear the stored user preferences once and remember that it was done.
            UserPreferences.getInstance().clear()
            // The flag is written only after clear() returns, so if clearing throws, the next
            // launch tries again.
            preferences.hasClearedOldCredentials = true
        }
    }

    override fun registerAuthProvider() {
        this.authenticateManager.setAuthenticationProvider(StandardAuthenticationProvider())
    }
}

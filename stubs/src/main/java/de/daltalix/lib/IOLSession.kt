// Stand-in for the INFOnline (ÖWA) measurement SDK's session API, which no reachable registry serves:
// the names are those the app calls. It keeps what a real session would send: started sessions record the events.
package de.daltalix.lib

import android.content.Context
import android.util.Log

enum class IOLSessionType { OEWA }

enum class IOLSessionPrivacySetting { LIN }

class IOLViewEvent(val type: IOLViewEventType, val category: String, val comment: String?, val parameters: Map<String, String?>? = null) {
    enum class IOLViewEventType { Appeared }
}

/** A measurement session: [u] initialises it, [L] sets the consent string, [O] starts it, [B] logs an event. */
class d_2 private constructor(val type: IOLSessionType) {
    var offerIdentifier: String? = null
        private set
    var privacySetting: IOLSessionPrivacySetting? = null
        private set
    var consent: String? = null
        private set
    var started = false
        private set
    val loggedEvents = mutableListOf<IOLViewEvent>()

    fun u(context: Context, offerIdentifier: String, debug: Boolean, privacySetting: IOLSessionPrivacySetting) {
        this.offerIdentifier = offerIdentifier
        this.privacySetting = privacySetting
        if (debug) M(true)
    }

    fun L(consent: String) {
        this.consent = consent
    }

    fun O() {
        check(offerIdentifier != null) { "session $type is not initialised" }
        started = true
    }

    fun B(event: IOLViewEvent) {
        if (!started) return
        loggedEvents += event
        if (debugMode) Log.d("IOLSession", "$type ${event.type} ${event.category} ${event.comment} ${event.parameters}")
    }

    companion object {
        private val sessions = mutableMapOf<IOLSessionType, d_2>()
        private var debugMode = false

        @JvmStatic
        fun p(type: IOLSessionType): d_2 = sessions.getOrPut(type) { d_2(type) }

        @JvmStatic
        fun M(enabled: Boolean) {
            debugMode = enabled
        }
    }
}

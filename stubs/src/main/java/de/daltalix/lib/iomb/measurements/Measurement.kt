// Stand-in for the IOMb SDK's measurement (see de.daltalix.lib.iomb.IOMB): it records the events logged to it.
package de.daltalix.lib.iomb.measurements

import de.daltalix.lib.iomb.IOLViewEvent
import de.daltalix.lib.iomb.logDebug

class Measurement(val setup: Setup) {
    val loggedEvents = mutableListOf<IOLViewEvent>()

    fun logEvent(event: IOLViewEvent) {
        loggedEvents += event
        logDebug("${setup.identifier} -> ${setup.eventServerUrl}: ${event.category} ${event.comment} ${event.parameters}")
    }

    enum class Type(val defaultIdentifier: String) { IOMB_AT("at") }

    interface Setup {
        val offerIdentifier: String
        val hybridIdentifier: String?
        val customerData: String?
        val eventServerUrl: String
        var type: Type
        var identifier: String
    }
}

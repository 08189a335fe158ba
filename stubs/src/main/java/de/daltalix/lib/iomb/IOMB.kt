// Stand-in for the IOMb measurement SDK (the app's "de.daltalix.lib.iomb"), which no reachable registry serves:
// the names are those the app calls. A measurement created from a setup records the events logged to it.
package de.daltalix.lib.iomb

import android.util.Log
import de.daltalix.lib.iomb.measurements.Measurement

class IOLViewEvent(val type: IOLViewEventType, val category: String, val comment: String?, val parameters: Map<String, Any>? = null) {
    enum class IOLViewEventType { Appeared }
}

/** Creation of a measurement: [a] builds it from its setup, [r] hands it to the caller once it is ready. */
class IOMB private constructor(private val measurement: Measurement) {

    fun r(onReady: (Measurement) -> Unit) = onReady(measurement)

    companion object {
        @JvmStatic
        fun a(setup: Measurement.Setup): IOMB = IOMB(Measurement(setup))
    }
}

/** The SDK's debug switch: with it on, every logged event is also written to the log. */
object b_2 {
    var debug = false
        private set

    @JvmStatic
    fun d(enabled: Boolean) {
        debug = enabled
    }
}

/** Guards the fixed properties of a setup: a change to another value is refused. */
object PropertyGuard {
    @JvmStatic
    fun <T> rejectChange(newValue: T, currentValue: T) {
        require(newValue == currentValue) { "$currentValue cannot be changed to $newValue" }
    }
}

internal fun logDebug(message: String) {
    if (b_2.debug) Log.d("IOMB", message)
}

package de.daltalix.lib.iomb.measurements.iombat

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import de.daltalix.lib.iomb.PropertyGuard
import de.daltalix.lib.iomb.measurements.Measurement

/**
 * [Measurement.Setup] implementation for the IOMB AT measurement.
 *
 * @property baseUrl The base of the event server URL; events are sent to `<baseUrl>/base.io`.
 * @property offerIdentifier The offer identifier (max. 255 characters).
 * @property hybridIdentifier Optional hybrid identifier (max. 255 characters).
 * @property customerData Optional customer data (max. 255 characters).
 */
@JsonClass(generateAdapter = true)
@Keep
data class IOMBATSetup(
    val baseUrl: String,
    @Json(name = "offerIdentifier") override val offerIdentifier: String,
    @Json(name = "hybridIdentifier") override val hybridIdentifier: String? = null,
    @Json(name = "customerData") override val customerData: String? = null
): Measurement.Setup {

    /**
     * Each identifier is capped at 255 characters. A longer value makes construction throw
     * IllegalArgumentException, also when Moshi builds the object from JSON.
     */
    init {
        require(offerIdentifier.length <= 255)
        require(hybridIdentifier == null || hybridIdentifier.length <= 255)
        require(customerData == null || customerData.length <= 255)
    }
    /**
     * Derived from baseUrl on every read: baseUrl "a" gives "a/base.io". Nothing is trimmed, so a
     * trailing slash in baseUrl gives a double slash.
     */
    @Json(name = "eventServerUrl")
    override val eventServerUrl: String
        get() = "$baseUrl/base.io"
    @Json(name = "configServerUrl")
    val configServerUrl: String
        get() = ""

    // Type and identifier are fixed for this setup; assignments are passed to the guard.
    override var type: Measurement.Type
        get() = Measurement.Type.IOMB_AT
        set(value) {
            PropertyGuard.rejectChange(value, type)
        }
    override var identifier: String
        get() = Measurement.Type.IOMB_AT.defaultIdentifier
        set(value) {
            PropertyGuard.rejectChange(value, identifier)
        }
}

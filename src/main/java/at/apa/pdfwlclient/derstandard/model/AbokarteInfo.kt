/*
 * Mutable record of aboID, an optional title and names, and a test-offer flag.
 */
package at.apa.pdfwlclient.derstandard.model

import androidx.annotation.Keep

@Keep
data class AbokarteInfo(var aboID: String, var title: String?, var firstName: String?, var lastName: String?, var showTestOffer: Boolean) {
}

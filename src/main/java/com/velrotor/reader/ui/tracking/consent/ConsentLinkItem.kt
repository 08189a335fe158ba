package com.velrotor.reader.ui.tracking.consent

/** A link under the consent dialog (privacy policy, imprint…), as configured in `consent_links`. */
data class ConsentLinkItem(val url: String, val title: String)

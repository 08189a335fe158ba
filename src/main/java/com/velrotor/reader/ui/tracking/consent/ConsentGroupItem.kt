package com.velrotor.reader.ui.tracking.consent

/**
 * A group of purposes the user consents to, as configured in `consent_groups`: its identifier (the key of the choice in
 * ConsentPreferences), texts and place in the list. A group not [enabled] is required: always consented, not switchable.
 */
data class ConsentGroupItem(
    val groupIdentifier: String,
    val title: String,
    val description: String,
    val details: String,
    val groupPriority: Int,
    var checked: Boolean = false,
    val enabled: Boolean = true
)

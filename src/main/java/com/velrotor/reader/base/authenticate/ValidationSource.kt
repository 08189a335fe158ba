package com.velrotor.reader.base.authenticate

/** Content that is validated against the user's entitlement, as the sign-in server names it. */
enum class ValidationSource(val value: String) {
    LiveNews("live_news"),
    /** The user's account: a login, subscription number or voucher is checked against it. */
    Account("account")
}

package app.booking7

import app.booking4.AccessCode

/** A reservation identified directly by its cancellation code. */
public data class Link(val code: AccessCode) : BookingKey

package app.booking7

import app.booking4.AccessCode

/** Result that refers to an invoice by its reference. */
public data class Invoice(val reference: AccessCode) : Result

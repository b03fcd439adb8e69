/*
 * One displayed access code with its title, optional lock key and emergency flag.
 */
package app.booking3

import app.booking4.AccessCode
import app.booking4.LockKey

internal data class BookingCodeRow(val title: String, val code: AccessCode, val key: LockKey?, val emergency: Boolean)

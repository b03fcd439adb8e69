/*
 * The server's answer to a dynamic prolongation request: the receipt id to pay and the access code
 * that goes with it.
 */
package app.prolongation

import app.booking4.AccessCode

data class ProlongationResult(val id: Long, val invoice: AccessCode)

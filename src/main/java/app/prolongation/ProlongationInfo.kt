/*
 * What the dynamic-options call tells about one reservation (ProlongationClient.fetchDynamicOptions):
 * its start and end in epoch milliseconds, the prolongation options priced for it, and the room's
 * name when the server gives a non-blank one.
 */
package app.prolongation

import app.booking4.ProlongationOptions

data class ProlongationInfo(
    val startTime: Long,
    val endTime: Long,
    val options: ProlongationOptions,
    val roomName: String?,
)

/** The same reply under the name PaymentSettler reads it by. */
typealias DynamicOptions = ProlongationInfo

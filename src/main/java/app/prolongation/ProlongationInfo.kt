/*
 * What the dynamic-options call tells about one reservation (ProlongationClient.fetchDynamicOptions):
 * its start and end in epoch milliseconds, the prolongation options priced for it, and the room's
 * name when the server gives a non-blank one.
 */
package app.prolongation

import app.booking4.ProlongationOptions

data class ProlongationInfo(
    val start: Long,
    val end: Long,
    val options: ProlongationOptions,
    val roomName: String?,
)

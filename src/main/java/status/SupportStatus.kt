/*
 * Where the support screen's content stands (TicketUiMapper.buildStatusModel): whether it is
 * loading, the message to show (null when there is none), whether support is disabled, and whether
 * loading failed while enabled.
 */
package status

data class SupportStatus(
    val busy: Boolean,
    val message: String?,
    val disabled: Boolean,
    val failed: Boolean,
)

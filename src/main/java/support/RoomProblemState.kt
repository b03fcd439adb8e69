/*
 * Immutable snapshot of the room problem screen, replaced through copy on each state flow update.
 * The defaults form the cleared state, and load seeds only the booking when it changes.
 */
package support

import app.reader.CardReadException
import app.support.ReportError
import app.support.RoomProblemType

internal data class RoomProblemState(
    val booking: Long? = null,
    val types: List<RoomProblemType> = emptyList(),
    /** Chosen problem types by key, with count, comment and photos. */
    val chosen: Map<String, RoomProblemEntry> = emptyMap(),
    val description: String = "",
    val loading: Boolean = false,
    val preparing: String? = null,
    val sending: Boolean = false,
    /** Send progress; cleared when a send ends. */
    val progress: Pair<Long, Long>? = null,
    /** Rejection reported for a send. */
    val invalid: ReportError? = null,
    /** Last load, prepare or send failure. */
    val failure: CardReadException? = null,
    /** Set once a send is confirmed. */
    val sent: Long? = null,
    /** Set after a send whose outcome is unknown. */
    val reconcile: Boolean = false,
    /** Seconds to wait before another report may be sent; null when nothing holds it back. */
    val waitSeconds: Int? = null,
)

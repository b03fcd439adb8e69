/*
 * Holds the ticket being written: its text, photo handles, preparing and sending flags, an
 * optional progress pair and the last error.
 */
package support

import app.persistence.TempFileHandle
import app.reader.CardReadException

data class TicketComposerState(
    val text: String = "",
    val photos: List<TempFileHandle> = emptyList(),
    val preparing: Boolean = false,
    val sending: Boolean = false,
    val progress: Pair<Int, Int>? = null,
    val error: CardReadException? = null
)

/*
 * Result holder pairing loaded data with a busy flag and an error.
 */
package support

import app.reader.CardReadException

data class SupportContent(
    val data: Any? = null,
    val busy: Boolean = false,
    val error: CardReadException? = null,
)

/*
 * SyncResult for a report whose delivery stayed unknown, holding the failure.
 */
package app.booking

import app.reader.CardReadException

data class Unconfirmed(val failure: CardReadException) : SyncResult

/*
 * Serializable pair of a current key and string-keyed records.
 */
package app.persistence

import kotlinx.serialization.Serializable

@Serializable
data class Ledger(val current: String, val records: Map<String, Record>)

/*
 * Prolongation data whose custom serializer requires receiptID present, even as null.
 */
package app.persistence

import kotlinx.serialization.Serializable

@Serializable(with = ProlongationRecordSerializer::class)
data class ProlongationRecord(
    val direction: String,
    val newTime: Long,
    val receiptID: Long?
)

/*
 * Pairs an ActionBundle target with an optional receipt ID for serialized storage.
 */
package app.persistence

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("place.psycho.prototype.adapters.persistence.MoveRecord")
data class MoveRecord(
    val target: ActionBundle,
    val receiptID: Long?,
)

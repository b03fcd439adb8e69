/*
 * Serializable holder for a door string and its opensAt and closesAt strings.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable(with = DoorSerializer::class)
data class DoorDTO(
    val door: String,
    val opensAt: String,
    val closesAt: String,
) {
    @OptIn(kotlinx.serialization.InternalSerializationApi::class)
    constructor(seen: Int, door: String?, opensAt: String?, closesAt: String?) : this(kotlin.run { if ((seen and 7) != 7) kotlinx.serialization.internal.throwMissingFieldException(seen, 7, DoorSerializer.descriptor); door!! }, opensAt!!, closesAt!!)
}

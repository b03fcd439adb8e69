/*
 * Serializable request body pairing an id with a timeSplit string.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable(with = SplitBodySerializer::class)
data class SplitBody(
    val id: Long,
    val timeSplit: String,
) {
    @OptIn(kotlinx.serialization.InternalSerializationApi::class)
    constructor(seen: Int, id: Long, timeSplit: String?) : this(kotlin.run { if ((seen and 3) != 3) kotlinx.serialization.internal.throwMissingFieldException(seen, 3, SplitBodySerializer.descriptor); id }, timeSplit!!)
}

/*
 * Reference to the receipt a split created, by its id; read and written by SplitRefSerializer,
 * which builds it through the mask-taking constructor.
 */
package app.bookings.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.MissingFieldException

data class SplitRef(val id: Long) {
    // Decoding constructor; bit 0 of `seen` marks id as read, and id is required.
    @OptIn(ExperimentalSerializationApi::class)
    constructor(seen: Int, id: Long) : this(
        id = if ((seen and 1) == 0) {
            throw MissingFieldException("id", "place.psycho.prototype.adapters.gateways.bookings.SplitAPIGateway.Ref")
        } else {
            id
        },
    )
}

/*
 * Room command holding a room id, a duration and an email, serialized only through
 * RoomCommandSerializer.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable(with = RoomCommandSerializer::class)
data class RoomCommand(
    val roomId: Int,
    val duration: Int,
    val email: String,
) {
    /**
     * The secondary constructor takes email first and forwards in the primary's order (by name
     * both constructors would match).
     */
    constructor(email: String, roomId: Int, duration: Int) : this(
        roomId,
        duration,
        email,
    )
}

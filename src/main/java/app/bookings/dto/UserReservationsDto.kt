/*
 * Wraps the required list of BookingDTO intervals, which UserReservationsSerializer
 * converts.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = UserReservationsSerializer::class)
internal data class UserReservationsDto(
    val intervals: List<BookingDTO>
)
{
    companion object {
        /**
         * Indexed by element index; the serializer reads slot 0 for "intervals" in both
         * directions.
         */
        internal val serializers =
            arrayOf(
                ListSerializer(BookingDTO.serializer())
            )
    }

    override fun toString(): String = "UserReservationsDTO(intervals=$intervals)"

}

/*
 * Wraps the required list of FreeAvailability intervals, which UserReservationsSerializer
 * converts.
 */
package app.bookings.dto

import app.booking4.FreeAvailability
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = UserReservationsSerializer::class)
internal data class UserReservationsDto(
    val intervals: List<FreeAvailability>
)
{
    companion object {
        /**
         * Indexed by element index; the serializer reads slot 0 for "intervals" in both
         * directions.
         */
        internal val serializers =
            arrayOf(
                ListSerializer(FreeAvailability.serializer())
            )
    }

    override fun toString(): String = "UserReservationsDTO(intervals=$intervals)"

}

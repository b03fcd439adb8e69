/*
 * Holds optional access details, namely an intercom code, a lock key and a list of photo routes,
 * and is serialized by BookingAccessSerializer.
 */
package app.bookings.dto

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = BookingAccessSerializer::class)
public data class Access(
    val intercomCode: JsonPrimitive? = null,
    val lockKey: String? = null,
    val photoRoutes: List<Route>? = null
) {
    // Decoding constructor; each bit of `seen` marks a field read from the input.
    constructor(seen: Int, intercomCode: JsonPrimitive?, lockKey: String?, photoRoutes: List<Route>?) : this(
        intercomCode = if ((seen and 1) == 0) null else intercomCode,
        lockKey = if ((seen and 2) == 0) null else lockKey,
        photoRoutes = if ((seen and 4) == 0) null else photoRoutes,
    )

    /**
     * Slot 2 holds the list-of-Route serializer for photoRoutes. The constructor above sets any
     * field whose bit is clear to null, so seen = 4 keeps only photoRoutes.
     */
    companion object {
        @JvmField
        val childSerializers: Array<KSerializer<List<Route>>?> = arrayOf(null, null, ListSerializer(RouteSerializer))
    }
}

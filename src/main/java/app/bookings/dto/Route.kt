/*
 * Describes a route with a required path and an optional subway, and is serialized by
 * RouteSerializer.
 */
@file:OptIn(InternalSerializationApi::class)

package app.bookings.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = RouteSerializer::class)
public data class Route(
    val path: String,
    val subway: String? = null,
) {
    // Decoding constructor; each bit of `seen` marks a field read from the input.
    constructor(seen: Int, path: String?, subway: String?) : this(
        path = kotlin.run {
            // seen = 2 means only subway was read: 2 and 1 is 0, not 1, so decoding fails and
            // reports path as missing.
            if (1 != (seen and 1)) throwMissingFieldException(seen, 1, RouteSerializer.descriptor)
            path!!
        },
        subway = if ((seen and 2) == 0) null else subway,
    )
}

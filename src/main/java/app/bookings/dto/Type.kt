/*
 * Describes a type with a required id and an optional title, and is serialized by TypeSerializer.
 */
@file:OptIn(InternalSerializationApi::class)

package app.bookings.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = TypeSerializer::class)
public data class Type(
    val id: String,
    val title: String? = null,
) {
    // Decoding constructor; each bit of `seen` marks a field read from the input.
    constructor(seen: Int, id: String?, title: String?) : this(
        id = kotlin.run {
            // seen = 2 (only title read) fails the check because 2 and 1 is 0. seen = 1 or seen =
            // 3 passes, and id!! gets the decoded string.
            if (1 != (seen and 1)) throwMissingFieldException(seen, 1, TypeSerializer.descriptor)
            id!!
        },
        title = if ((seen and 2) == 0) null else title,
    )
}

/*
 * Holds a kind with an id, an optional name and a list of Type entries, and is serialized by
 * EquipmentKindSerializer through the mask-taking constructor.
 */
@file:OptIn(InternalSerializationApi::class)

package app.bookings.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = EquipmentKindSerializer::class)
public data class Kind(
    val id: String,
    val name: String? = null,
    val types: List<Type>,
) {
    // Decoding constructor; each bit of `seen` marks a field read from the input.
    constructor(seen: Int, id: String?, name: String?, types: List<Type>?) : this(
        id = kotlin.run {
            // Mask 5 covers bits 0 and 2, which are id and types, so both must have been read. For
            // example, seen = 3 gives 3 and 5 = 1, which is not 5, so it throws. This check also
            // keeps types!! from meeting an absent list.
            if (5 != (seen and 5)) throwMissingFieldException(seen, 5, EquipmentKindSerializer.descriptor)
            id!!
        },
        name = if ((seen and 2) == 0) null else name,
        types = types!!,
    )

    companion object {
        @JvmField
        val serializers: Array<KSerializer<*>?> = arrayOf(null, null, ListSerializer(TypeSerializer))
    }
}

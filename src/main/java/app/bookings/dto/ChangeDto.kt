/*
 * A change record whose only required field is id; every other field defaults to null, and
 * ChangeDtoSerializer does the conversion.
 */
package app.bookings.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonPrimitive

@Serializable(ChangeDtoSerializer::class)
data class ChangeDto(
    val id: Long, val type: String? = null, val paid: JsonPrimitive? = null,
    val canceled: JsonPrimitive? = null, val expiresAt: String? = null,
    val items: List<ChangeItem>? = null
) {
    override fun toString() =
        "ChangeDTO(id=$id, type=$type, paid=$paid, canceled=$canceled, expiresAt=$expiresAt, items=$items)"

    companion object {
        /**
         * Six slots, one for each descriptor element, but only slot 5 holds a serializer, the list
         * of ChangeItem, which ChangeDtoSerializer casts at index 5.
         */
        val itemSerializers = arrayOfNulls<KSerializer<*>>(6).apply {
            this[5] = ListSerializer(ChangeItemSerializer)
        }
    }
}

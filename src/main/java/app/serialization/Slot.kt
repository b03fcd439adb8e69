/* Hand-on: kotlinx.serialization createSimpleEnumSerializer, under the names its callers use. */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

object Slot {
    /** Returns the library's serializer for the enum [values] under [serialName]. */
    @JvmStatic
    fun <T : Enum<T>> create(serialName: String, values: Array<T>): KSerializer<T> =
        createSimpleEnumSerializer(serialName, values)
}

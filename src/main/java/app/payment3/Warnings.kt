/*
 * Carries warning texts in two forms, each an optional list of optional strings.
 */
package app.payment3

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Serializable(with = WarningsSerializer::class)
data class Warnings(val html: List<String?>?, val plain: List<String?>?) {
    companion object {
        /**
         * Both slots hold the same serializer for a list of nullable strings, and
         * WarningsSerializer reads them by index.
         */
        val childSerializers: Array<KSerializer<*>?> = arrayOf(ListSerializer(String.serializer().nullable), ListSerializer(String.serializer().nullable))
    }
}

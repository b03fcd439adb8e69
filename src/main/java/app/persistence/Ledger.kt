/*
 * Serializable pair of a current key and string-keyed records. The map serializer sits in the
 * companion so LedgerSerializer uses that same instance.
 */
package app.persistence

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

@Serializable(with = LedgerSerializer::class)
data class Ledger(val current: String, val records: Map<String, Record>) {
    companion object {
        /** Element serializers by index. */
        @JvmField
        val childSerializers: Array<KSerializer<*>> = arrayOf(String.serializer(), MapSerializer(String.serializer(), RecordSerializer))
    }
}

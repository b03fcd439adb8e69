/*
 * Wraps the record map for storage. LedgerSerializer2 uses its companion's array for the map in
 * both directions.
 */
package app.persistence

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/**
 * The stored prolongation records.
 */
@Serializable(with = LedgerSerializer2::class)
internal data class Ledger2(@JvmField val records: Map<Int, BookingRecord>) {
    /**
     * Printed with the prefix Ledger, not the class name.
     */
    override fun toString(): String = "Ledger(records=$records)"

    companion object {
        val serializers: Array<KSerializer<*>> = arrayOf(MapSerializer(Int.serializer(), RecordSerializer2))
    }
}

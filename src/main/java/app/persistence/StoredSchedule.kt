/*
 * Persisted schedule holding a save time, two gap values and a list of occupied slots. The list
 * serializer sits in the companion so StoredScheduleSerializer uses that same instance.
 */
package app.persistence

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = StoredScheduleSerializer::class)
data class StoredSchedule(val savedAt: Long, val roomGap: Int, val parkingGap: Int, val occupied: List<Occupied>) {
    companion object {
        /** Element serializers by index; only the list element needs one. */
        @JvmField
        val childSerializers: Array<KSerializer<*>?> = arrayOf(null, null, null, ListSerializer(OccupiedSerializer))
    }
}

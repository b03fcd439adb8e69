/*
 * A pair of kind and type strings, encoded by EquipmentRecordSerializer.
 */
package app.persistence

import kotlinx.serialization.Serializable

@Serializable(with = EquipmentRecordSerializer::class)
data class EquipmentRecord(val kind: String, val type: String) {
    companion object
}

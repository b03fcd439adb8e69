/*
 * Equipment kind with an optional type; EquipmentSerializer handles its serial form.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable(with = EquipmentSerializer::class)
data class Equipment(
    val kind: String,
    val type: String?=null,
)

/*
 * Pairs a non-null equipment catalog with an age value, printed as Saved.
 */
package app.bookings.dto

import app.booking4.EquipmentCatalog

data class SavedEntry(
    val catalog: EquipmentCatalog,
    val age: Long
) {
    override fun toString(): String = "Saved(catalog=$catalog, age=$age)"
}

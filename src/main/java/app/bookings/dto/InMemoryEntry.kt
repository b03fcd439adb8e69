/*
 * Pairs a possibly null equipment catalog with its fetchedAt and freshFor numbers.
 */
package app.bookings.dto

import app.booking4.EquipmentCatalog

data class InMemoryEntry(
    val value: EquipmentCatalog?,
    val fetchedAt: Long,
    val freshFor: Long
) {
    override fun toString(): String = "InMemory(value=$value, fetchedAt=$fetchedAt, freshFor=$freshFor)"
}

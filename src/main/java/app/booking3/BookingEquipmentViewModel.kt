/*
 * Equipment categories and changes that default to empty lists, with no notice and canOrder false.
 */
package app.booking3

data class BookingEquipmentViewModel(
    val rows: List<CardRow> = emptyList(),
    val changes: List<EquipmentChange> = emptyList(),
    val notice: String? = null,
    val canOrder: Boolean = false,
)

/*
 * A pending slot that the server quoted as bookable, with the final price of its quote in kopecks
 * (SlotSelectionUpdater publishes it through BookingViewModel.emitAvailability).
 */
package app.booking5

data class Availability(
    val selection: Selection,
    val finalKopecks: Long,
    // A rebooking of cart lines (CheckoutStateUpdater, BookingViewModel.buildRebooking): the other
    // lines' selections, the lines' ids, and their parking codes and equipment by position, as a
    // CheckoutOrder of the cart carries them.
    val moreSelections: List<Selection> = emptyList(),
    val changedItems: List<String> = emptyList(),
    val details: Map<Long, String> = emptyMap(),
    val extras: Map<Long, List<EquipmentItem>> = emptyMap(),
) {
    // Every selection, the first one's first; and the total in kopecks.
    val selections: List<Selection> get() = listOf(selection) + moreSelections
    val total: Long get() = finalKopecks

    companion object {
        fun of(selection: Selection, finalKopecks: Long): Availability = Availability(selection, finalKopecks)

        /** [of] under the name CheckoutStateUpdater builds a requoted slot by. */
        fun create(selection: Selection, finalKopecks: Long): Availability = of(selection, finalKopecks)
    }
}

/*
 * A pending slot that the server quoted as bookable, with the final price of its quote in kopecks
 * (SlotSelectionUpdater publishes it through BookingViewModel.emitAvailability).
 */
package app.booking5

data class Availability(val selection: Selection, val finalKopecks: Long) {
    companion object {
        fun of(selection: Selection, finalKopecks: Long): Availability = Availability(selection, finalKopecks)
    }
}

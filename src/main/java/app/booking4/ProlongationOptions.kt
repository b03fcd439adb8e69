/*
 * Holds prolongation prices keyed by minutes, plus boundary values. It turns them into an ordered
 * list of priced steps and marker slots.
 */
package app.booking4

import common.Money

data class ProlongationOptions(
    val prices: Map<Int, Money>,
    val endOfDay: Int?,
    val endOfProlong: Int?,
    val foreignReservation: Int?,
    val lateEndPrice: Money?,
    val paysLateEndInCash: Boolean,
    val startInPast: Boolean,
) {
    /**
     * Walks half-hour steps below 17 hours. The occupied and day boundary markers
     * are inserted once, before the first step past the respective cutoff; the list
     * ends at the first step without a price.
     */
    fun buildOptions(): List<RoomFactKind> = buildList {
        var gapShown = false
        var dayShown = false
        // Steps run 30, 60, … 990, so a price keyed at 1020 or higher, or off the 30-minute grid,
        // is never offered.
        for (kind in 30 until 17 * 60 step 30) {
            // Example: foreignReservation = 45 fails at step 30 and passes at 60, so OCCUPIED
            // comes before Option(60). A value of 0 or less never adds it, and OCCUPIED precedes
            // DAY_BOUNDARY when both cross at the same step.
            if (!gapShown && foreignReservation != null && foreignReservation in 1 until kind) {
                add(Slot.OCCUPIED)
                gapShown = true
            }
            if (!dayShown && endOfDay != null && endOfDay in 1 until kind) {
                add(Slot.DAY_BOUNDARY)
                dayShown = true
            }
            // Markers are added before this price lookup, so a marker can end the list when the
            // next step has no price.
            add(Option(kind, prices[kind] ?: break))
        }
    }

    /** The offered lengths under the name SlotLoader reads them by. */
    fun options(): List<RoomFactKind> = buildOptions()
}

/*
 * Describes one door's accepting period and answers whether a moment is inside it or within the
 * hour before it opens.
 */
package app.booking4

/** One door's accepting period, epoch millis, end exclusive. */
data class DoorWindow(
    val door: Door,
    val opensAt: Long,
    val closesAt: Long
) {
    /**
     * Throws IllegalArgumentException for empty or inverted windows, so closesAt always exceeds
     * opensAt.
     */
    init {
        require(opensAt < closesAt)
    }

    /** Whether [time] falls inside the window. */
    fun isOpenAt(time: Long): Boolean =
        opensAt <= time && time < closesAt

    /** Whether the window hasn't closed by [time] and opens at most
     * an hour after it. */
    fun isOpeningSoon(time: Long): Boolean =
        time < closesAt && opensAt - time <= 3_600_000L
}

/*
 * Drives the bookings list screen: its binding (a BookingsListBinding) and the booking the list
 * should scroll to next, which a scroll to the top clears (ActionDispatcher 8).
 */
package lists

class BookingsListController(@JvmField val binding: Any) {
    @JvmField
    var scrollTarget: String? = null
}

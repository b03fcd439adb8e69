/*
 * The bookings store's current copy as it is handed on when the bookings change (ActionHandler
 * kinds 0 and 5): the user's bookings and the time they were fetched. WidgetSnapshotFactory turns
 * it into the widget snapshot, RoomsSnapshot.merge into the visit notifications, and
 * CopyBookingService.awaitAuthorization returns it as the offline copy. Written from those callers.
 */
package app.snapshot

import app.booking4.Booking

class SnapshotInput(val timestamp: Long, val bookings: List<Booking>)

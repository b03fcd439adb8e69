/*
 * A page of the user's bookings with the cursor of the next older page goes by two names:
 * BookingsResult is app.booking's BookingOptions (bookings, next).
 */
package app.booking4

typealias BookingsResult = app.booking.BookingOptions

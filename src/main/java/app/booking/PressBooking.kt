/*
 * The bookings listed a page at a time (BookingOptions) are the booking4 Booking: PressBooking is
 * its name here.
 */
package app.booking

typealias PressBooking = app.booking4.Booking

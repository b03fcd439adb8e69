/*
 * The display row list, under the package name its callers use here.
 */
package app.bookings

typealias BookingRowList = app.booking.BookingRowList

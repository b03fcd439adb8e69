/*
 * The display row list, under the package name its callers use here.
 */
package app.rows

typealias BookingRowList = app.booking.BookingRowList

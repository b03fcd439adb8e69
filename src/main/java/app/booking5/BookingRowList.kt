/*
 * The display row list, under the package name its callers use here.
 */
package app.booking5

typealias BookingRowList = app.booking.BookingRowList

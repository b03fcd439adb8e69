/*
 * A row of the bookings list (BookingListAdapter): the Catalog3 rows (notice, section, month,
 * reservation, link) and the fixed Filter rows (heading, cancelled filter, more, calendar
 * subscription), under the name the adapter uses.
 */
package app.booking3

typealias BookingListRow = Catalog3

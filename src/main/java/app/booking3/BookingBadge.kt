/*
 * One badge text on a booking card; the card renderer shows each badge as a string.
 */
package app.booking3

typealias BookingBadge = String

/*
 * One loaded booking with its details and staleness (BookingContent, as BookingLoader returns it),
 * under the name the booking screen's state reads it by.
 */
package app.booking7

typealias BookingSnapshot = BookingContent

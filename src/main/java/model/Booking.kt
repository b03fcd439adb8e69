/*
 * One loaded booking with its details (BookingContent, as BookingLoader returns it), under the name
 * SyncContinuation and its NavAction read it by.
 */
package model

typealias Booking = app.booking7.BookingContent

/*
 * The reservation of a cancellation reply (an optional id), under the name its serializer's
 * callers use.
 */
package app.bookings.dto

typealias CancellationReservation = Reservation

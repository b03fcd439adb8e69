/*
 * One month of reservation statistics, under the name the statistics reply uses.
 */
package app.bookings.dto

typealias ReservationMonth = ReservationMonthDTO

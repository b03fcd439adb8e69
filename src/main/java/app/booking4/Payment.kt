/*
 * One payment recorded on a booking, under the name the booking details use.
 */
package app.booking4

typealias Payment = BookingPayment

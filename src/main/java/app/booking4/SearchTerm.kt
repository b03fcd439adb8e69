/*
 * One photo route of a booking (a path and an optional subway), under the name the booking uses.
 */
package app.booking4

typealias SearchTerm = BookingDraleVel

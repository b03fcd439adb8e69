/*
 * The split's failure as TimelineLoader catches it: the reservation step's exception.
 */
package app.api

typealias CartError = ReservationException

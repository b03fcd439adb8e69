/*
 * Failure of a reservation step (loading, splitting, moving or retrying a booking), with its
 * reason and the server's message if any.
 */
package app.api

class ReservationException(val reason: FailureReason, val nestedMessage: String? = null) : Exception(nestedMessage), app.booking7.Availability

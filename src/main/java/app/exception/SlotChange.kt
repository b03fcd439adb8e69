/*
 * A pending prolongation of a booking under the name the booking extender uses: the prolongation
 * as ActionDispatcher 5 stores it (operations.CacheHandler) and BookingStateLoader reads it back.
 */
package app.exception

typealias SlotChange = operations.CacheHandler

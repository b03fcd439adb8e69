/*
 * A pending split of a booking under the name the reservation service uses: the split as
 * ActionDispatcher 4 stores it (operations.CacheChange) and BookingStateLoader reads it back.
 */
package app.api

typealias SlotUpdate = operations.CacheChange

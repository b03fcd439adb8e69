/*
 * The stored bookings could not be read back: the exception ScheduleCache.loadBookings throws
 * (errors.DataException), under the name its caller catches.
 */
package app.sync

typealias LoadException = errors.DataException

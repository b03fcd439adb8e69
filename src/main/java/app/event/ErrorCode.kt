/*
 * The bookings gateway's failure kind, under the name this package uses.
 */
package app.event

typealias ErrorCode = app.errors.ErrorCode

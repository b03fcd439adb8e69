/*
 * The bookings gateway's failure kind, under the name this package uses.
 */
package app.state

typealias ErrorCode = app.errors.ErrorCode

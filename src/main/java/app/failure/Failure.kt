/*
 * The bookings gateway's failure and its kind, under the names this package uses.
 */
package app.failure

typealias Failure = app.errors.ApiException
typealias ErrorCode = app.errors.ErrorCode

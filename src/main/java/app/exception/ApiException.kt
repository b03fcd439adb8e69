/*
 * The bookings gateway's failure and its kind, under the names this package uses.
 */
package app.exception

typealias ApiException = app.errors.ApiException
typealias ApiErrorKind = app.errors.ErrorCode

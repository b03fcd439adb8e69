/*
 * The bookings gateway's failure and its kind, under the names this package uses.
 */
package app.gateway

typealias ApiException = app.errors.ApiException
typealias ErrorCode = app.errors.ErrorCode

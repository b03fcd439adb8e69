/*
 * The bookings gateway's failure, under the name this package uses.
 */
package api

typealias ApiException = app.errors.ApiException

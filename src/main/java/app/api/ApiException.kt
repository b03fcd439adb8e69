/*
 * The bookings gateway's failure, under the name this package uses.
 */
package app.api

typealias ApiException = app.errors.ApiException

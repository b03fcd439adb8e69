/*
 * The schedule load failure and its kind, under the names this package uses.
 */
package app.network

typealias RouteException = app.domain.AppException
typealias ErrorKind = app.domain.ErrorKind

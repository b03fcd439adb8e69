/*
 * The schedule load failure and its kind, under the names this package uses.
 */
package app.route

typealias RouteException = app.domain.AppException
typealias ErrorKind = app.domain.ErrorKind

/*
 * The room search failure and its kind, under the names this package uses.
 */
package app.booking4

typealias ErrorKind = app.error.ErrorKind
typealias SendException = app.error.ServiceException

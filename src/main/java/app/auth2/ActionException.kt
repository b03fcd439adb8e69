/*
 * The door action failure and its status, under the names this package uses.
 */
package app.auth2

typealias ActionException = app.exception.ActionException
typealias ConnectionStatus = app.exception.ConnectionStatus

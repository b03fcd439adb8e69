/*
 * The door action status, under the name this package uses.
 */
package app.status

typealias ConnectionStatus = app.exception.ConnectionStatus

/*
 * The door action failure and its status, under the names this package uses.
 */
package app.gateway

typealias ActionException = app.exception.ActionException
typealias ConnectionStatus = app.exception.ConnectionStatus

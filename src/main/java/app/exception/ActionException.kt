/*
 * Failure of a door action (opening a door or gate), with its status and the server's reply if
 * any, which the booking screen shows.
 */
package app.exception

class ActionException(val status: ConnectionStatus, val reason: String? = null) : Exception(reason)

/*
 * Status of a failed door action, carried by ActionException.
 */
package app.exception

enum class ConnectionStatus {
    SIGNED_OUT,
    OFFLINE,
    UNAVAILABLE,
    REFUSED,
}

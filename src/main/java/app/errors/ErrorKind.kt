/*
 * Kind of a CartException.
 */
package app.errors

enum class ErrorKind {
    SIGNED_OUT,
    NOT_FOUND,
    SERVICE,
    OFFLINE,
    UNAVAILABLE,
}

/*
 * Kind of a failed key request, including a key that is not an eight-digit code.
 */
package app.registration

enum class KeyErrorType {
    SIGNED_OUT,
    OFFLINE,
    SERVICE,
    REFUSED,
    INVALID_KEY,
}

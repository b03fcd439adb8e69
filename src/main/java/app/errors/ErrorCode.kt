/*
 * Kind of an ApiException. Callers map it by declaration order too (0 signed out, 1 refused or
 * not found, 2 offline, 3 service), so keep this order.
 */
package app.errors

enum class ErrorCode {
    SIGNED_OUT,
    NOT_FOUND,
    OFFLINE,
    SERVICE,
}

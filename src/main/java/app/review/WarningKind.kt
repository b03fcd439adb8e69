/*
 * Kind of a ReviewWarning. The review screen picks its message by position (1 sign in, 2 no
 * connection), so keep this order.
 */
package app.review

enum class WarningKind {
    REFUSED,
    SIGNED_OUT,
    OFFLINE,
    SERVICE,
    NEEDS_PASSPORT,
}

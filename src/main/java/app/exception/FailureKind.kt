/*
 * Kind of a CancelException. UNCERTAIN means the cancel may have gone through.
 */
package app.exception

enum class FailureKind {
    SIGNED_OUT,
    UNAVAILABLE,
    OFFLINE,
    SERVICE,
    UNCERTAIN,
}

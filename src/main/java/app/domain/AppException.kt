/*
 * Failure of a schedule load, with its kind.
 */
package app.domain

class AppException(val kind: ErrorKind) : Exception(kind.name) {
    /** The kind, under the name AccountSyncCoroutine reads it by. */
    val reason: ErrorKind get() = kind
}

/*
 * Failure of a booking cancel or its preview, with the kind the booking screen shows.
 */
package app.exception

class CancelException(val kind: FailureKind) : Exception(kind.name)

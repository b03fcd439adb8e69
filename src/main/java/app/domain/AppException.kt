/*
 * Failure of a schedule load, with its kind.
 */
package app.domain

class AppException(val kind: ErrorKind) : Exception(kind.name)

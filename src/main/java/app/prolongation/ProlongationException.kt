/*
 * Failure of a booking prolongation (options, payment or settling), with its phase, the server's
 * message and the API error code if any.
 */
package app.prolongation

class ProlongationException(val kind: Phase, cause: String?, errorCode: Int?) : Exception(cause), app.booking7.Availability {

    val detail: String? = cause

    val code: Int? = errorCode
}

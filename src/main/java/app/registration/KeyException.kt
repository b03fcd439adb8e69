/*
 * Thrown by the key requests: the failure's kind, with the server's message and code when it
 * refused. The screens show it as a RequestError: its message is the server's, or null, and then
 * the text follows the kind (BookingTextFormatter.requestErrorMessage).
 */
package app.registration

typealias RequestError = KeyException

class KeyException(
    val kind: KeyErrorType,
    val detail: String? = null,
    val code: Int? = null,
) : Exception(detail)

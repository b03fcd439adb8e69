/*
 * Thrown by the key requests: the failure's kind, with the server's message and code when it
 * refused.
 */
package app.registration

class KeyException(
    val kind: KeyErrorType,
    val detail: String? = null,
    val code: Int? = null,
) : Exception(detail ?: kind.name)

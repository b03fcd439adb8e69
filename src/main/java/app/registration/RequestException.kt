/*
 * Thrown by the profile and session requests: the failure's kind, with the server's message and
 * code when it refused.
 */
package app.registration

class RequestException(
    val kind: FailureKind,
    val detail: String? = null,
    val code: Int? = null,
) : Exception(detail ?: kind.name)

/*
 * Thrown by the wallet and account requests (ApiService's default variant, card removal): the
 * failure's type, with the server's message and code when it refused. The overview loader catches
 * it under the name OverviewException.
 */
package app.registration

typealias OverviewException = ProblemException

class ProblemException(
    val type: ProblemErrorType,
    val detail: String? = null,
    val code: Int? = null,
) : Exception(detail ?: type.name) {

    /** The type under the name the overview loader reads. */
    val kind: ProblemErrorType get() = type
}

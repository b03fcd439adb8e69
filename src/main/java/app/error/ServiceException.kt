/*
 * Failure of a room search request, with its kind and, for a server refusal, the API error code
 * and the reply's body. Unchecked, as ReadStateContinuation (search's Java frame) declares it.
 */
package app.error

class ServiceException(val kind: ErrorKind, val code: Int?, val detail: String?) : RuntimeException(detail)

/*
 * A failed snapshot fetch and why it failed; ContentLoader falls back to the stored snapshot only
 * for NO_CONNECTION.
 */
package content

enum class FetchError { NO_CONNECTION, SERVER, PARSE }

class FetchException(val error: FetchError, cause: Throwable? = null) : Exception(error.name, cause)

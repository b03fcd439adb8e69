/*
 * Kind of a DocumentError: no connection, a refusal (4xx), or any other service failure.
 */
package app.document

enum class ErrorKind {
    OFFLINE,
    REFUSED,
    SERVICE,
}

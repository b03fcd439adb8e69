/*
 * A failed remote call of the session operations, by kind (see RemoteType), with the server's
 * message when it refused.
 */
package app.remote

class ApiException(
    val kind: RemoteType,
    val detail: String? = null,
) : Exception(detail ?: kind.name)

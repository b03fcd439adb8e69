/*
 * Immutable value object for an HTTP reply, with equality and hashing over status, body, headers
 * and error message.
 */
package app.api2

/** Describes an API response. */
class ApiResponse(
        /** HTTP status code */
        val statusCode: Int,
        val body: String,
        val headers: String?,
        val errorMessage: String?,
        /** The response's validators (ETag, Last-Modified) for a later conditional request. */
        val etag: String? = null,
        val lastModified: String? = null
) {

    /**
     * Shortcut for a successful reply: status 200 with no headers and no error message.
     */
    constructor(body: String) : this(200, body, null, null)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiResponse) return false

        if (statusCode != other.statusCode) return false
        if (body != other.body) return false
        if (headers != other.headers) return false
        if (errorMessage != other.errorMessage) return false

        return true
    }

    /**
     * Same 31-multiplier fold in equals' field order; a null header or message adds 0.
     */
    override fun hashCode(): Int {
        var hash = statusCode.hashCode()

        hash = hash * 31 + body.hashCode()
        hash = hash * 31 + (headers?.hashCode() ?: 0)
        hash = hash * 31 + (errorMessage?.hashCode() ?: 0)

        return hash
    }

    override fun toString(): String {
        // Just show the status code
        return "APIResponse($statusCode)"
    }

}

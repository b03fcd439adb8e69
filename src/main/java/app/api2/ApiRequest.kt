/*
 * Immutable value object describing one API call, compared and hashed over all twelve properties
 * so equal requests can serve as map or set keys; toString reveals none of them.
 */
package app.api2


/** Describes an API request. */
class ApiRequest(
        val path: String,
        val requestBody: String? = null,
        val headers: String? = null,
        val options: String? = null,
        val maxSize: Int = 1024 * 1024,
        val parser: ((java.io.InputStream) -> String)? = null,
        val baseUrl: String? = null,
        val accept: String = "application/json",
        val origin: String? = null,
        val locale: String? = null,
        val tag: String? = null,
        val retryOnFail: Boolean = false
) {

    /**
     * Equal only when another ApiRequest matches on every property, including parser and
     * options through their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiRequest) return false

        if (path != other.path) return false
        if (requestBody != other.requestBody) return false
        if (headers != other.headers) return false
        if (options != other.options) return false
        if (maxSize != other.maxSize) return false
        if (parser != other.parser) return false
        if (baseUrl != other.baseUrl) return false
        if (accept != other.accept) return false
        if (origin != other.origin) return false
        if (locale != other.locale) return false
        if (tag != other.tag) return false
        if (retryOnFail != other.retryOnFail) return false

        return true
    }

    /**
     * Folds each property in the same order as equals with the usual 31 multiplier, so equal
     * requests hash alike; for a path p followed by a body b the first step gives p.hashCode() *
     * 31 + b.hashCode().
     */
    override fun hashCode(): Int {
        var hash = path.hashCode()

        // Absent nullable properties contribute 0, matching equals, where two nulls compare equal.
        hash = hash * 31 + (requestBody?.hashCode() ?: 0)
        hash = hash * 31 + (headers?.hashCode() ?: 0)
        hash = hash * 31 + (options?.hashCode() ?: 0)
        hash = hash * 31 + (maxSize).hashCode()
        hash = hash * 31 + (parser?.hashCode() ?: 0)
        hash = hash * 31 + (baseUrl?.hashCode() ?: 0)
        hash = hash * 31 + accept.hashCode()
        hash = hash * 31 + (origin?.hashCode() ?: 0)
        hash = hash * 31 + (locale?.hashCode() ?: 0)
        hash = hash * 31 + (tag?.hashCode() ?: 0)
        hash = hash * 31 + retryOnFail.hashCode()

        return hash
    }

    /** The same request carrying [accessToken] as its bearer token (AuthInterceptor's retry). */
    fun copy(accessToken: String?): ApiRequest = ApiRequest(
        path, requestBody, accessToken, options, maxSize, parser, baseUrl, accept, origin, locale, tag, retryOnFail,
    )

    /**
     * Returns a fixed label, so printing a request never shows its path, body or headers.
     */
    override fun toString(): String {
        return "APIRequest"
    }

}

/*
 * A conditional GET (ConditionalFetcher): the URL and the validators of the copy the caller holds,
 * and what came back (status, body, and the new validators to keep for the next request). A 304
 * answer carries no body: the held copy is still current.
 */
package app.net

data class FetchRequest(val url: String, val etag: String? = null, val lastModified: String? = null)

data class FetchResult(val code: Int, val body: String?, val etag: String?, val lastModified: String?) {
	val notModified: Boolean get() = code == 304
}

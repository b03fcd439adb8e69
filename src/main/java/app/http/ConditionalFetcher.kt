/*
 * Fetches a URL with OkHttp as a conditional GET (If-None-Match / If-Modified-Since from the
 * validators the caller kept), resuming the coroutine through MessagingHelper's callback role (kind
 * 7), which builds the FetchResult with readBody and the response's ETag and Last-Modified.
 */
package app.http

import app.booking3.MessagingHelper
import app.net.FetchRequest
import app.net.FetchResult
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class ConditionalFetcher(val client: OkHttpClient) {

	suspend fun fetch(request: FetchRequest): FetchResult {
		val builder = Request.Builder().url(request.url)
		request.etag?.let { builder.header("If-None-Match", it) }
		request.lastModified?.let { builder.header("If-Modified-Since", it) }
		val call = client.newCall(builder.build())
		@Suppress("UNCHECKED_CAST")
		return suspendCancellableCoroutine<Any?> { continuation ->
			continuation.invokeOnCancellation { call.cancel() }
			call.enqueue(MessagingHelper(continuation, this, request, 7))
		} as FetchResult
	}

	companion object {
		/**
		 * The body text of a fresh answer; null for 304 (nothing changed since the request's
		 * validators). A failed status throws, so the caller sees an IOException.
		 */
		@JvmStatic
		fun readBody(fetcher: ConditionalFetcher, response: Response, request: FetchRequest): String? {
			if (response.code == 304) return null
			if (!response.isSuccessful)
				throw java.io.IOException("HTTP ${response.code} for ${request.url}")
			return response.body?.string()
		}
	}
}

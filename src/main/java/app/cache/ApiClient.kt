/*
 * Sends API requests through one preconfigured OkHttp client and returns each response's status
 * and body text. send builds the request with buildRequest, adds the request's optional headers, and
 * suspends on the enqueued call. readBody then reads the body under the request's size limit,
 * through the parser when one is set. The set of allowed paths decides which non-API HTML pages
 * may be requested.
 */
package app.cache

import android.content.res.Resources
import app.api2.ApiRequest
import app.api2.ApiResponse
import app.api2.RequestExecutor
import app.navigation.ContactLinks
import app.notify.ResponseHandler
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import okio.buffer

class ApiClient(
    private val appVersion: String,
    resources: Resources,
) : RequestExecutor, ResponseHandler {
    /**
     * Every request path is resolved against this base URL, which the server setting can point
     * elsewhere.
     */
    private val baseUrl = ServerSetting.resolve("https://service.example").toHttpUrl()
    /**
     * Redirects are not followed, so a 3xx response reaches readBody as unsuccessful and its body
     * is returned as plain text.
     */
    internal val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .followSslRedirects(false)
        .followRedirects(false)
        .apply {
            addNetworkInterceptor(ValidatingDnsResolver())
            TlsSocketHelper.configureRequest(this, resources, baseUrl)
        }
        .build()

    /**
     * Resumes with the HTTP status and the body text. A transport failure, or an exception while reading or parsing, resumes
     * with that exception instead.
     */
    override suspend fun send(apiRequest: ApiRequest): ApiResponse = suspendCancellableCoroutine { cont ->
        val path = apiRequest.path
        val query = apiRequest.options
        val postBody = apiRequest.requestBody
        val bearerToken = apiRequest.headers
        val accept = apiRequest.accept
        // Only API, fixture and static HTML paths may be fetched, plus a few public HTML pages requested plainly.
        require(path.startsWith("/api/") || path.startsWith("/__fixture/") || path.startsWith("/static/html/") || (accept == "text/html" && (path in ALLOWED_PATHS || ContactLinks.toContactsPath(path) != null && bearerToken == null && postBody == null && query == null)))

        val reqBuilder = buildRequest(path, bearerToken)
        // header() replaces the application/json default set by buildRequest.
        reqBuilder.header("Accept", accept)
        val referer = apiRequest.baseUrl;  if (referer != null) reqBuilder.header("Referer", referer)
        val q  = apiRequest.origin         ; if (q  != null) reqBuilder.header("X-Lang", q)
        val i  = apiRequest.locale         ; if (i  != null) reqBuilder.header("If-None-Match", i)
        val ii = apiRequest.tag            ; if (ii != null) reqBuilder.header("If-Modified-Since", ii)
        // no-cache asks caches to revalidate with the server rather than serve a stored copy.
        if (apiRequest.retryOnFail) reqBuilder.header("Cache-Control", "no-cache")

        val requestDataBytes = query?.toByteArray(Charsets.UTF_8)
        // A post body or a query turns the request into a POST carrying both, along with the
        // continuation. With neither, it stays a GET.
        if (postBody != null || requestDataBytes != null) {
            reqBuilder.method("POST", ApiRequestBody(postBody, requestDataBytes, cont))
        }

        val call = httpClient.newCall(reqBuilder.build())
        // Registered before enqueue, so cancelling the coroutine also cancels the HTTP call.
        cont.invokeOnCancellation { call.cancel() }
        call.enqueue(
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    cont.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        // use closes the response even when readBody throws.
                        cont.resume(response.use { ApiResponse(it.code, readBody(it, apiRequest), null, null, it.header("ETag"), it.header("Last-Modified")) })
                    } catch (e: Exception) {
                        cont.resumeWithException(e)
                    }
                }
            },
        )
    }

    /**
     * A parser is used only for 2xx responses, and reads through SizeLimitedSource so the limit
     * holds while parsing. Otherwise the body is buffered in reads of up to 4096 bytes, checked
     * after each read. With maxSize 10000 and full reads, the third read brings the buffer to
     * 12288 bytes and throws. A missing body gives an empty string.
     */
    private fun readBody(response: Response, apiRequest: ApiRequest): String {
        val source = response.body?.source() ?: return ""
        val parser = apiRequest.parser
        if (parser != null && response.isSuccessful) return SizeLimitedSource(source, apiRequest).buffer().inputStream().use(parser)
        val buf = Buffer()
        while (source.read(buf, 4096L) != -1L) { if (buf.size > apiRequest.maxSize) throw IOException("API response exceeds size limit") }
        return buf.readUtf8()
    }

    internal fun buildRequest(path: String, bearerToken: String?): Request.Builder {
        // A path starting with a slash replaces the base path. A path that cannot be resolved
        // makes requireNotNull throw IllegalArgumentException.
        val httpUrl = requireNotNull(baseUrl.resolve(path))
        return Request.Builder()
            .url(httpUrl)
            .header("Accept", "application/json")
            .header("Accept-Language", Locale.getDefault().language)
            .header("X-Client-Version", "android/$appVersion")
            .also {
                // Without a token, no Authorization header is sent.
                if (bearerToken != null) it.header("Authorization", "Bearer $bearerToken")
            }
    }

    companion object {
        /**
         * These are matched exactly, and only for requests whose accept value is text/html.
         */
        private val ALLOWED_PATHS = setOf(
            "/en/",
            "/ru/",
            "/en/search/0/0/1",
            "/ru/search/0/0/1",
        )
    }
}

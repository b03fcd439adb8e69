/* Hand-on: the okhttp3.Request constructor, under the name its callers use. */
package n2

import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody

/** Builds a request from its URL, method, headers, body and tags, as Request's constructor does. */
@Suppress("UNCHECKED_CAST")
fun E_2(url: HttpUrl, method: String, headers: Headers, body: RequestBody?, tags: Map<Class<*>, Any>): Request {
    val builder = Request.Builder().url(url).headers(headers).method(method, body)
    for ((type, tag) in tags) {
        builder.tag(type as Class<Any>, tag)
    }
    return builder.build()
}

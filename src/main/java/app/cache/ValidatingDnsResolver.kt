/*
 * ApiClient's network interceptor: it checks that the connection OkHttp opened for a request
 * reaches the host the request names, and fails the call with an IOException otherwise.
 */
package app.cache

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class ValidatingDnsResolver : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val route = chain.connection()?.route()
        if (route != null && route.address.url.host != request.url.host) {
            throw IOException("Connection does not reach ${request.url.host}")
        }
        return chain.proceed(request)
    }
}

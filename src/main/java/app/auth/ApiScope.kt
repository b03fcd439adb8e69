/*
 * A signed-in API scope: the authorizing interceptor paired with the token that was current when
 * AuthInterceptor.login made it. Requests sent through its transport carry that token (with the
 * interceptor's one refresh after a 401); execute runs an action only while that token's
 * revision is still the current one in the TokenManager, and gives null once it is not.
 */
package app.auth

import app.api2.ApiRequest
import app.api2.ApiResponse
import app.api2.RequestExecutor

class ApiScope(val interceptor: AuthInterceptor, val token: TokenWithExpiry) {

    /** Sends requests under this scope's token. */
    inner class Transport : RequestExecutor {
        override suspend fun send(request: ApiRequest): ApiResponse =
            interceptor.handleUnauthorized(request, token)

        /** The raw response, under the name loaders use. */
        suspend fun fetchData(request: ApiRequest): ApiResponse = send(request)

        suspend fun execute(request: ApiRequest): ApiResponse = send(request)
    }

    /** The scope's request side, as callers reach it (fetcher.transport / dataFetcher.transport). */
    inner class Fetcher {
        val transport = Transport()
    }

    val fetcher = Fetcher()
    val dataFetcher: Fetcher get() = fetcher
    val api: Transport get() = fetcher.transport

    /** Runs [action] while this scope's token is still current; null once it has been replaced or cleared. */
    suspend fun <T> execute(action: () -> T): T? =
        if (interceptor.tokenStore.isRevisionCurrent(token)) action() else null

    /** The same check for a session-bound producer: its value, or null when signed out. */
    suspend fun <T> authTokenInfo(producer: () -> T): T? = execute(producer)

    /** The signed-in account's phone (normalized), or null without a session or an accepted phone. */
    val number: String? get() = interceptor.tokenStore.getToken()?.toUserSession()?.phone?.number

    /** Runs [action] for the scope's user while its token is current; null once signed out (execute). */
    suspend fun <T> withUser(action: () -> T): T? = execute(action)
}

/*
 * Wraps another RequestExecutor so that each request carries the stored access token, with at most
 * one retry using a refreshed token after a 401. Control runs from send to handleUnauthorized
 * to requestWithToken and then to the delegate. Every step checks that the token's revision is
 * still current in the TokenManager. Refreshing and clearing revisions run on Dispatchers.IO.
 */
package app.auth

import app.api2.ApiRequest
import app.api2.ApiResponse
import app.api2.DataFetcher
import app.api2.RequestExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class AuthInterceptor(
    private val delegate: RequestExecutor,
    internal val tokenStore: TokenManager,
) : RequestExecutor {

    override suspend fun send(request: ApiRequest): ApiResponse {
        // With no stored token, no request is sent and the call fails at once.
        val oldToken = expiringToken(tokenStore) ?: throw NetworkException()

        return handleUnauthorized(request, oldToken)
    }

    suspend fun requestWithToken(
        request: ApiRequest,
        token: TokenWithExpiry,
    ): ApiResponse {
        val newRequest = request.copy(accessToken = token.token)

        val response = delegate.send(newRequest)

        // If the stored revision changed while the request was in flight, the response is dropped
        // rather than returned under a stale token.
        if (!tokenStore.isRevisionCurrent(token)) {
            throw NetworkException()
        }
        return response
    }

    suspend fun handleUnauthorized(
        request: ApiRequest,
        token: TokenWithExpiry,
    ): ApiResponse {
        if (!tokenStore.isRevisionCurrent(token)) throw NetworkException()

        val response = requestWithToken(request, token)

        // Only a 401 leads to the refresh path; every other status, including other errors, is
        // returned unchanged.
        if (response.statusCode != 401) return response

        // A blocked user gets no token refresh; an unreadable body still allows one.
        val shouldTryRefresh = try {
            val json = DataFetcher.lazyValue.parseToJsonElement(response.body)
            val data = (json as? JsonObject)?.get("data") as? JsonObject
            // For example, {"data":{"reason":"userBlocked"}} gives false, while a body that lacks
            // data or reason gives true.
            val reason = data?.get("reason") as? JsonPrimitive?
            reason?.content != "userBlocked"
        } catch (e: SerializationException) {
            true
        }

        if (!shouldTryRefresh) {

            withContext(Dispatchers.IO) { tokenStore.clearExpectedRevision(token) }

            throw NetworkException()
        }

        val newTokenResult = withContext(Dispatchers.IO) {
            tokenStore.refresh(token)
        }

        // A refresh that yields null ends the call without a retry.
        val newToken = newTokenResult ?: throw NetworkException()

        val response2 = requestWithToken(request, newToken)

        // A second 401, even with the fresh token, is final: there is only one retry.
        if (response2.statusCode != 401) return response2

        withContext(Dispatchers.IO) { tokenStore.clearExpectedRevision(newToken) }

        throw NetworkException()
    }
    /**
     * Unlike send, a missing token gives null here instead of an exception.
     */
    suspend fun login(): ApiScope? {
        val token = expiringToken(tokenStore) ?: return null
        return ApiScope(this, token)
    }

    /** The signed-in scope for a session-bound load, or null without a session (same as login). */
    suspend fun currentSession(): ApiScope? = login()
}

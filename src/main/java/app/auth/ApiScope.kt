/*
 * The signed-in session as AuthInterceptor.login hands it out: the interceptor and the access token
 * under the revision it was read at. Work done through the scope runs only while that revision is
 * still the current session (a sign-out or a changed session in between gives null), and requests
 * sent through it carry that token, with AuthInterceptor's one refresh on 401.
 */
package app.auth

import app.api2.ApiRequest
import app.api2.ApiResponse
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.withLock

class ApiScope(val interceptor: AuthInterceptor, val token: TokenWithExpiry) {

    /** Runs [action] under the session lock if the session is still the one of this scope. */
    suspend fun <T> execute(action: () -> T): T? {
        val owner = interceptor.tokenStore
        return owner.refreshMutex.withLock {
            coroutineContext.ensureActive()
            if (owner.revision != token.expiresAt || owner.getToken() == null) null else action()
        }
    }

    /** Sends [request] with this scope's token. */
    suspend fun send(request: ApiRequest): ApiResponse = interceptor.handleUnauthorized(request, token)
}

/*
 * Holds the cached session token and sends requests that carry it; the phone and session actions
 * go through here. sendRequest takes its token from the cache, or from startAuth when forced.
 * startAuth reuses a token with more than a minute left or bootstraps one from the device
 * identity. A code-300 reply drops the cache, and a forced call then retries once. callSafely runs
 * whole flows under one mutex and maps failures to SignInUser codes. requestSession persists
 * tokens and clears the cache.
 */
package app.auth

import app.api2.ApiRequest as APIRequest
import app.api2.ApiException
import app.api2.DataFetcher
import app.api2.FormatException
import kotlin.jvm.internal.l_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import app.model2.Account
import app.registration.SignInReason as AuthErrorCode
import app.registration.SignInUser
import java.io.IOException

/** Coordinates session establishment and authorized calls, coalescing concurrent authorization. */
class AuthRepository(
    /** The data fetcher that performs the API requests. */
    val api: DataFetcher,
    internal val vault: TokenManager,
    /** The device identity presented when bootstrapping a session. */
    val device: AppDevice,
) {
    /** Serializes the authorization section so only one session is bootstrapped at a time. */
    private val lock = Mutex()

    /** The most recently established session token and its expiry. */
    var cachedSession: AccessToken? = null

    /** Cleared together with [cachedSession] whenever the session changes. */
    var lastPhone: String? = null

    /** Persists [tokens] as the account's session and clears registration state. */
    suspend fun requestSession(tokens: AppTokensDTO, phone: String): Account {
        val authSession = tokens.toAuthSession(phone)
        // Persisting runs on the IO dispatcher, and the bootstrap session is dropped afterwards,
        // so a later forced call starts a new one.
        val account = withContext(Dispatchers.IO) { saveSession(vault, authSession) }
        cachedSession = null
        lastPhone = null
        return account
    }

    /**
     * Sends a request with a session token. When [forceRefresh] is set and the server
     * reports the session as expired, retries once with a fresh session.
     *
     * @param path the API path to request.
     * @param body the optional request body.
     * @param forceRefresh whether to obtain the token through [startAuth] instead of using only the cache.
     * @param block the fetch to perform with the authorization headers applied.
     */
    suspend fun sendRequest(
        path: String,
        body: String?,
        forceRefresh: Boolean,
        block: suspend (APIRequest) -> JsonElement?,
    ): JsonElement? {
        // Without forceRefresh only the cache is consulted, so a missing or cleared session fails
        // at once with LOGIN_EXPIRED and no request is sent.
        val headers = if (forceRefresh) {
            startAuth()
        } else {
            cachedSession?.token
        }
            ?: throw SignInUser(AuthErrorCode.LOGIN_EXPIRED, null, null)
        try {
            return block(APIRequest(path = path, requestBody = body, headers = headers))
        } catch (e: ApiException) {
            // Only code 300 counts as an expired session, and other API errors propagate
            // unchanged. An unforced call still clears the cache before rethrowing, so the next
            // forced call re-authorizes.
            if (e.code != 300) throw e
            cachedSession = null
            lastPhone = null
            if (!forceRefresh) throw e
        }
        // There is only one retry, so a second failure here propagates to the caller.
        val refreshed = startAuth()
        return block(APIRequest(path = path, requestBody = body, headers = refreshed))
    }

    /**
     * Calls the API with a session token, by default using only the cached session.
     *
     * @param path the API path to request.
     * @param body the optional request body.
     * @param authorized whether to obtain the token through [startAuth].
     * @param block the fetch to perform.
     */
    suspend fun callApi(
        path: String,
        body: String? = null,
        authorized: Boolean = false,
        block: suspend (APIRequest) -> JsonElement? = api::fetchData,
    ): JsonElement? = sendRequest(path, body, authorized, block)

    /**
     * Runs [block] under the authorization mutex, mapping API failures to a typed
     * [SignInUser] error.
     *
     * @param block the suspending operation to guard.
     */
    suspend fun <T> callSafely(block: suspend () -> T): T {
        // The lock is taken before the try, so finally unlocks only a mutex this call holds. Mutex
        // is not reentrant, so block must not call callSafely again.
        lock.lock()
        try {
            return block()
        } catch (e: ApiException) {
            val code = when (e.code) {
                // For example, code 402 becomes ATTEMPTS_EXCEEDED and keeps the error's details
                // and body, while an unlisted code such as 500 becomes OTHER.
                200, 201 -> AuthErrorCode.INVALID_PHONE
                400, 404 -> AuthErrorCode.CODE_EXPIRED
                401 -> AuthErrorCode.WRONG_CODE
                402 -> AuthErrorCode.ATTEMPTS_EXCEEDED
                403 -> AuthErrorCode.TOO_OFTEN
                105 -> AuthErrorCode.TOO_OFTEN
                406 -> AuthErrorCode.BANNED
                300 -> AuthErrorCode.LOGIN_EXPIRED
                301 -> AuthErrorCode.CALL_UNAVAILABLE
                106 -> AuthErrorCode.UPDATE_REQUIRED
                else -> AuthErrorCode.OTHER
            }
            throw SignInUser(code, e.details, e.body)
        } catch (e: FormatException) {
            throw SignInUser(AuthErrorCode.SERVICE_FAILURE, null, null)
        } catch (e: IOException) {
            throw SignInUser(AuthErrorCode.NO_CONNECTION, null, null)
        } finally {
            lock.unlock()
        }
    }

    /** Loads the persisted session token and returns the action that revokes it. */
    suspend fun loadToken(): SessionAction {
        val token = withContext(Dispatchers.IO) { readStoredToken(vault) }
        // Kind 0 makes the returned action revoke this token, and a null token makes that revoke a
        // no-op.
        return SessionAction(0, token, this)
    }

    /** Returns a session token, reusing the cached one while it stays valid for more than a minute. */
    suspend fun startAuth(): String {
        val cached = cachedSession
            ?.takeIf { it.expiresAt - System.currentTimeMillis() > 60000L }
        if (cached != null) return cached.token

        val body = DataFetcher.RegAppJson.encodeToString(AppDevice.serializer(), device)
        val data = api.fetchDataOrNull(
            APIRequest(path = "/api/app/auth/start", requestBody = body),
        )
            ?: throw FormatException()
        // The new token replaces the cache, and lastPhone is cleared as it is everywhere else the
        // session changes.
        val token = l_2.s(data).toAccessToken()
        cachedSession = token
        lastPhone = null
        return token.token
    }
}

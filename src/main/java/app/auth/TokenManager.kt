/*
 * Keeps the current session credential in memory, loaded lazily from the session store, and
 * refreshes it against the server. refreshToken runs one refresh at a time under loadMutex, while
 * refreshMutex guards reads and writes of the in-memory credential; when both are held, loadMutex
 * is taken first. Callers pass the credential they saw expire, and each step compares it with the
 * current one, so a credential that was already replaced or cleared is returned instead of
 * refreshed again. Clearing the credential increments a revision that is published through
 * expiryStatusView.
 */
package app.auth

import app.api2.ApiException
import app.api2.ApiRequest
import app.api2.DataFetcher
import app.api2.FormatException
import app.persistence.SessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.l_2
import java.io.IOException

class TokenManager(
    private val storage: SessionStore,
    private val api: DataFetcher,
    private val device: AppDevice,
    private val onLogout: () -> Any?
) {
    private var token: StoredCredentials? = null
    private var tokenLoaded: Boolean = false
    // Refresh token of the last failed refresh and the time until which it is not retried
    private var recentRefresh: Pair<String, Long>? = null
    val refreshMutex = Mutex()
    private val loadMutex = Mutex()
    /**
     * Holds the revision number, not a time; it is updated after each invalidation.
     */
    private val tokenExpiry = MutableStateFlow(0L)
    val expiryStatusView = tokenExpiry.asStateFlow()
    var revision = 0L
        private set

    suspend fun loadInBackground() = withContext(Dispatchers.IO) {
        refreshMutex.withLock {
            getToken()
        }
    }

    internal suspend fun persistInBackground() = withContext(Dispatchers.IO) {
        refreshMutex.withLock {
            token = storage.store.readRecord<StoredCredentials>()
            tokenLoaded = true
        }
    }

    suspend fun logoutInBackground() = withContext(Dispatchers.IO) {
        refreshMutex.withLock {
            getToken()?.let { invalidateToken(it) }
        }
    }

    /**
     * Clears the session only if expired is still the current credential; otherwise it returns the
     * current one unchanged. Storage and onLogout failures are ignored, so the in-memory state is
     * always cleared. The callers shown hold refreshMutex around this call.
     */
    fun invalidateToken(expired: StoredCredentials): StoredCredentials? {
        val stored = getToken()
        if (stored != expired) return stored
        token = null
        recentRefresh = null
        runCatching { storage.setCredential(null) }
        runCatching { onLogout() }
        revision++
        tokenExpiry.value = revision
        return null
    }

    suspend fun refreshToken(expired: StoredCredentials): StoredCredentials? = loadMutex.withLock {
        // Mutex is not reentrant, so refreshMutex is held only briefly here and released before
        // the network call.
        val current = refreshMutex.withLock { getToken() }
        if (current != expired) {
            return@withLock current
        }
        val cached = recentRefresh
        // Example: a failure at 1,000 ms stores 11,000, so a retry with the same refresh token at
        // 5,000 returns expired without sending a request.
        if (cached != null && cached.first == expired.refreshToken && System.currentTimeMillis() < cached.second) {
            return@withLock expired
        }
        try {
            val body = DataFetcher.json.encodeToString(
                RefreshBody.serializer(),
                RefreshBody(expired.refreshToken, device.deviceId)
            )
            val responseEl = api.fetchData(ApiRequest("/api/app/auth/refresh", body))
                ?: throw FormatException()
            val newToken = l_2.s(responseEl).refresh(expired)
            refreshMutex.withLock {
                // Applies newToken only if no logout or other refresh changed the credential
                // during the request; otherwise it returns whatever is current.
                if (getToken() == expired) {
                    try {
                        storage.setCredential(newToken)
                    } catch (err: IOException) {
                        runCatching { storage.setCredential(null) }
                    }
                    token = newToken
                    recentRefresh = null
                }
                token
            }
        } catch (err: ApiException) {
            // Codes 300 and 406 end the session; other errors keep the current credential
            if (err.code != 300 && err.code != 406) {
                cacheToken(expired)
            } else {
                refreshMutex.withLock { invalidateToken(expired) }
            }
        } catch (err: IOException) {
            cacheToken(expired)
        }
    }

    /**
     * Loads from storage only once; later calls return the cached value, including null. It takes
     * no lock itself.
     */
    fun getToken(): StoredCredentials? {
        if (tokenLoaded) {
            return token
        }
        val loaded = storage.store.readRecord<StoredCredentials>()
        token = loaded
        tokenLoaded = true
        return loaded
    }

    /**
     * The scope that per-account data is kept under (see hashedScope: the SHA-256 of the signed-in
     * phone, or "guest" without a valid session), with the revision current at that moment.
     */
    suspend fun catalogScope(): CatalogScope = hashedScope(this)

    suspend fun isRevisionCurrent(expired: TokenWithExpiry): Boolean = refreshMutex.withLock {
        // True only when the caller's expiresAt matches the current revision and a session exists.
        expired.expiresAt == revision && getToken() != null
    }

    /**
     * Remembers a failed refresh of the current credential for a short time, so that further
     * refresh calls with the same credential return it without contacting the server again.
     */
    suspend fun cacheToken(expired: StoredCredentials): StoredCredentials? = refreshMutex.withLock {
        if (getToken() == expired) {
            recentRefresh = expired.refreshToken to System.currentTimeMillis() + REFRESH_CACHE_MILLIS
        }
        token
    }

    /**
     * Makes [credentials] the session (a completed sign-in): stores them, keeps them in memory and
     * starts a new revision. The caller holds refreshMutex.
     */
    internal fun storeCredentials(credentials: StoredCredentials) {
        storage.setCredential(credentials)
        token = credentials
        tokenLoaded = true
        recentRefresh = null
        revision++
        tokenExpiry.value = revision
    }

    /**
     * Brings the stored credential up to date before it is handed out: refreshes it when less
     * than a minute of the access token is left, clears it once the refresh token has expired.
     */
    suspend fun clearInBackground() {
        refreshCredentials(this)
    }

    /**
     * Refreshes the credential that [expired] was handed out for, if its revision is still the
     * current one, and returns the new access token under the current revision (null when the
     * session is gone or was replaced meanwhile).
     */
    suspend fun refresh(expired: TokenWithExpiry): TokenWithExpiry? {
        val credentials = refreshMutex.withLock {
            getToken()?.takeIf { revision == expired.expiresAt && it.accessToken == expired.token }
        } ?: return null
        val fresh = refreshToken(credentials) ?: return null
        // The same access token back means the refresh failed and is held off for now: nothing new
        // to retry with.
        if (fresh.accessToken == credentials.accessToken) return null
        return refreshMutex.withLock {
            if (getToken() == fresh) TokenWithExpiry(expiresAt = revision, token = fresh.accessToken) else null
        }
    }

    /**
     * The access token of the current session under its revision (see expiringToken), or null
     * without a usable session.
     */
    suspend fun currentAuth(): AuthRecord? = expiringToken(this)

    /**
     * Runs [action] only while a session exists and its revision is still the one [auth] was read
     * at (refreshIfExpired, under the name StoryShownReporter calls).
     */
    suspend fun <T> execute(auth: AuthRecord, action: () -> T): T? = refreshIfExpired(this, auth, action)

    /** Ends the session that [expected] was handed out for, if its revision is still current. */
    suspend fun clearExpectedRevision(expected: TokenWithExpiry): StoredCredentials? =
        refreshMutex.withLock {
            if (revision != expected.expiresAt) return@withLock getToken()
            getToken()?.let { invalidateToken(it) }
        }

    companion object {
        private const val REFRESH_CACHE_MILLIS = 10_000L
    }

    // The stored accounts as SessionCheckJob reads them: the signed-in user is the stored session.
    val accounts: TokenManager get() = this

    fun currentUser(): StoredCredentials? = getToken()


    // The stored session's refresh token, or null when signed out, as ResolveSourceCoroutine reads it.
    suspend fun read(): String? = readStoredToken(this)

}

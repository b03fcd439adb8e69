package app.api2

import app.account.SuspendingRequest
import app.auth.NetworkException
import app.auth.PhoneAuthAction
import app.cache.ServerRule
import app.paging.ApiPage
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import place.psycho.prototype.AppTestRunner
import place.psycho.prototype.PrototypeApp
import org.robolectric.RuntimeEnvironment
import stubs.server.Session

/**
 * An HTTP 401 through the transport as AppContainer joins it (ApiClient, HttpTransport, the
 * AuthInterceptor over the TokenManager, DataFetcher): the app signs in through its own sign-in
 * steps, the server then ends the access token, and the app refreshes and retries, or signs out
 * when the refresh gets error 300.
 */
@RunWith(AppTestRunner::class)
class AuthRefreshTest {
    companion object {
        /** Before the application exists, so that the container's ApiClient sees the setting. */
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
        private val server get() = serverRule.server
    }

    private val container = (RuntimeEnvironment.getApplication() as PrototypeApp).getComponent()
    private val phone = "9161234567"

    /** The app's sign-in: an SMS code (read from the server's state, as from its log), authorize, tokens. */
    private fun signIn() = runBlocking {
        val repo = container.authRepository.value
        repo.callSafely { PhoneAuthAction(repo, 1, phone).invoke() }
        val code = server.state.codes.getValue(phone).code
        repo.callSafely { SuspendingRequest(2, repo, phone, ApiPage(code)).invoke() }
        assertNotEquals(null, container.tokenManager.getToken())
    }

    /** The server ends the access token the app holds, as when its lifetime runs out there. */
    private fun expireAccessTokenOnServer(): String {
        val token = container.tokenManager.getToken()!!.accessToken
        val s = server.state.sessions.getValue(token)
        server.state.sessions[token] = Session(s.token, s.deviceId, s.user, server.state.clock() - 1, s.refreshToken)
        return token
    }

    private fun myBookings() = runBlocking {
        val start = System.currentTimeMillis() / 1000
        container.mapCache.fetchData(ApiRequest("/api/schedule?start=$start&days=7&place=-1")) as JsonObject
    }

    @Test
    fun a401RefreshesTheTokenAndRetriesTheRequest() {
        signIn()
        val old = expireAccessTokenOnServer()
        val bookings = myBookings()
        assertTrue("intervals" in bookings)
        val fresh = container.tokenManager.getToken()!!
        assertNotEquals(old, fresh.accessToken)
        assertTrue(fresh.accessToken in server.state.sessions)
    }

    @Test
    fun error300OnTheRefreshSignsOut() {
        signIn()
        val revision = container.tokenManager.revision
        server.state.refreshGrants.values.forEach { it.revoked = true }
        expireAccessTokenOnServer()
        try {
            myBookings()
            fail("no error")
        } catch (e: NetworkException) {
            // AuthInterceptor ends the call once the refresh gave no token.
        }
        assertNull(container.tokenManager.getToken())
        assertEquals(revision + 1, container.tokenManager.revision)
    }
}

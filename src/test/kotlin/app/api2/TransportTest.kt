/*
 * Drives DataFetcher over HttpTransport and ApiClient for three outcomes: a parsed success, an
 * error envelope raised as ApiException, and an outdated app version refused with code 106. The
 * transport's signal callback appends to signals, so each test can also check what was reported
 * besides the result.
 */
package app.api2

import app.cache.ApiClient
import app.cache.ServerRule
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's own transport, joined as AppContainer joins it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class TransportTest {
    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server
    private val signals = mutableListOf<Any?>()

    /**
     * The version handed to ApiClient is the one the server judges: the default 1.0.1 is accepted,
     * while 0.9.5 draws error 106.
     */
    private fun fetcher(version: String = "1.0.1"): DataFetcher {
        val client = ApiClient(version, RuntimeEnvironment.getApplication().resources)
        return DataFetcher(HttpTransport(client) { signals.add(it) })
    }

    @Test
    fun requestReachesTheServerThroughTheSettingAndComesBackParsed() = runBlocking {
        val places = fetcher().fetchData(ApiRequest("/api/places")) as JsonArray
        val names = places.map { it.jsonObject["name"]!!.jsonPrimitive.content }
        assertEquals(server.state.places.map { it.name }, names)
        // A successful call must raise no signal at all.
        assertTrue(signals.isEmpty())
    }

    @Test
    fun errorEnvelopeBecomesTheAppsApiException() = runBlocking {
        try {
            // Place 999 must come back as an error envelope with code 301, which fetchData throws
            // as ApiException.
            fetcher().fetchData(ApiRequest("/api/schedule?start=0&days=1&place=999"))
            fail("no error")
        } catch (e: ApiException) {
            assertEquals(301, e.code)
        }
    }

    @Test
    fun outdatedAppGetsError106AndTheHandlerAForceUpdateSignal() = runBlocking {
        try {
            fetcher("0.9.5").fetchData(ApiRequest("/api/places"))
            fail("no error")
        } catch (e: ApiException) {
            assertEquals(106, e.code)
        }
        // Exactly one ForceUpdateSignal is expected, and its content carries the version the
        // server names, 1.0.0.
        assertEquals(listOf("1.0.0"), signals.map { (it as ForceUpdateSignal).content })
    }
}

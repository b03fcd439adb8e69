package app.bookings.dto

import app.api2.DataFetcher
import app.api2.HttpTransport
import app.booking4.Kind
import app.booking4.Price
import app.cache.ApiClient
import app.cache.ServerRule
import app.equipment.EquipmentId
import common.Money
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The equipment catalogue: loaded from the server, kept on disk, and read back when the server is gone. */
@RunWith(RobolectricTestRunner::class)
class EquipmentCacheTest {
    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server
    private val dir: File = Files.createTempDirectory("equipment").toFile()

    private fun cache(): EquipmentCache {
        val client = ApiClient("1.0.1", RuntimeEnvironment.getApplication().resources)
        return EquipmentCache(DataFetcher(HttpTransport(client) { null }), dir, { "" }, System::currentTimeMillis)
    }

    @Test
    fun catalogueComesFromTheServerAndStaysOnDiskForTheNextStart() = runBlocking {
        val catalog = cache()[EquipmentId.RUSSIAN]!!
        assertEquals(listOf("massageTable", "flipchart"), catalog.kinds.map { (it as Kind).id })
        assertEquals(mapOf(1 to mapOf("folding" to 2), 2 to mapOf("folding" to 1)), catalog.stock["massageTable"])
        // 300 roubles in kopecks, by type (the folding massage table).
        assertEquals(Money(30000), (catalog.prices["folding"] as Price).amount)
        server.stop()
        // A new cache (the next start) reads the stored body without the network.
        assertEquals(catalog, cache()[EquipmentId.RUSSIAN])
        // Nothing stored and no network: the fallback text (empty here) gives no catalogue.
        assertNull(cache()[EquipmentId.ENGLISH])
    }
}

/*
 * Caches equipment catalogs per id in a memory map and in one file per id, refreshing them from
 * the catalog endpoint and falling back to stored or fetcher-supplied data. get holds the mutex
 * for the whole lookup, including disk and network I/O, so calls for any id run one at a time. A
 * lookup tries memory first, then a disk file younger than a day, then the network. If the network
 * fails, fetchEntry is used.
 */
package app.bookings.dto

import android.util.AtomicFile
import app.api2.ApiRequest
import app.api2.ApiResponse
import app.api2.DataFetcher
import app.api2.FormatException
import app.booking4.EquipmentCatalog
import app.buffer.ProfileCallback
import app.container.ElapsedRealtimeTimerRef
import app.equipment.EquipmentId
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Cache of equipment catalogs in memory and on disk, filled from the network
 * or, failing that, from [fetcher]. All accesses to it are serialized.
 */
class EquipmentCache(
    private val api: DataFetcher,
    private val directory: java.io.File,
    private val fetcher: (EquipmentId) -> String,
    // Compared with file modification times.
    private val clock: () -> Long
) {
    private val mutex = Mutex()
    /**
     * Each entry keeps the catalog, the ElapsedRealtimeTimerRef reading when it was stored and how
     * long it stays fresh.
     */
    private val entries =
        mutableMapOf<EquipmentId, InMemoryEntry>()


    /*
     * Memory  until a day after the catalog was fetched, a minute for fallbacks
     * Disk    up to 30 days and 1 MiB
     * Network otherwise
     */
    suspend operator fun get(id: EquipmentId): EquipmentCatalog? =
        withContext(Dispatchers.IO) {
            mutex.withLock {
                val now = ElapsedRealtimeTimerRef()
                entries[id]?.let {
                    // A negative difference also misses. Example: an entry stored at 1000 with
                    // freshFor 60000 is read again at 61000, which gives 60000. That is outside 0
                    // until 60000, so the entry is rebuilt.
                    if ((now - it.fetchedAt) in 0L until it.freshFor) return@withContext it.value
                }

                val file: AtomicFile = AtomicFile(java.io.File(directory, "equipment-${id.value}.json"))

                val disk =
                    readEntry(file)

                // A stored catalog younger than a day is used for the rest of that day.
                val stored =
                    if (disk != null && disk.age < 86400000L) {
                        // The entry stays fresh only for what is left of the day. A file aged
                        // 10800000 is kept for 75600000 more, and a negative age counts as 0,
                        // which gives the full day.
                        InMemoryEntry(
                            disk.catalog,
                            now, 86400000L - disk.age.coerceAtLeast(0L)
                        )
                    } else try {
                        val response: ApiResponse =
                            api.client.send(ApiRequest("/api/stuff-catalog?lang=${id.value}"))

                        val data = ProfileCallback.parseResponse(response)["data"]
                            ?: throw FormatException()

                        DataFetcher.json.decodeFromJsonElement(
                            EquipmentCatalogDTO.serializer(), data
                        ).toDomain().also {
                            // The response body is stored only after decoding has succeeded;
                            // readEntry later parses it again with DataFetcher.parseData.
                            writeEntry(file, response.body)
                        }.let {
                            InMemoryEntry(it, now, 86400000L)
                        }
                    } catch (e: IOException) {
                        // A disk entry that is too old for the first branch, but under 30 days
                        // old, is still used here.
                        fetchEntry(disk, id, now)
                    } catch (e: IllegalArgumentException) {
                        fetchEntry(disk, id, now)
                    } catch (e: ArithmeticException) {
                        fetchEntry(disk, id, now)
                    }

                // Fallback results, including a null catalog, are cached for a minute, so the
                // network is retried at most once a minute per id.
                entries[id] = stored
                stored.value
            }
        }

    /*
     * If the update from the network failed, use the stored data, if any,
     * else the catalog from the fetcher. Either is kept for a minute.
     */
    private fun fetchEntry(
        disk: SavedEntry?,
        id: EquipmentId,
        now: Long
    ): InMemoryEntry =
        InMemoryEntry(
            disk?.catalog ?: ApiResponse(200, fetcher(id), null, null).let { response ->
                try {
                    // The fetcher's string is wrapped as a 200 response so it goes through the
                    // same parsing as disk data; a parse failure gives a null catalog.
                    DataFetcher.parseData(response)
                } catch (f: IOException) {
                    null
                } catch (f: IllegalArgumentException) {
                    null
                } catch (f: ArithmeticException) {
                    null
                }
            },
            now,
            60000L
        )

    private fun readEntry(
        file: AtomicFile,
    ): SavedEntry? {
        // The age is measured against the file's modification time. 2592000000 is 30 days in
        // milliseconds and 1048576 is 1 MiB.
        val age =
            clock() - file.baseFile.lastModified()
        /*
         * Files older than 30 days or larger than 1 MiB are ignored.
         */
        return if (age > 2592000000L ||
            file.baseFile.length() > 1048576L
        ) null else try {
            return file.openRead().bufferedReader()
                .use { reader ->
                    val response = ApiResponse(200, reader.readText(), null, null)
                    // Unparseable content gives null, so a damaged file is treated like a missing
                    // one.
                    val catalog = try {
                        DataFetcher.parseData(response)
                    } catch (_: IOException) {
                        null
                    } catch (_: IllegalArgumentException) {
                        null
                    } catch (_: ArithmeticException) {
                        null
                    }
                    catalog?.let {
                        SavedEntry(it, age)
                    }
                }
        } catch (_: IOException) {
            null
        }
    }

    private fun writeEntry(
        file: AtomicFile,
        body: String
    ) {
        // Write failures are swallowed, and the cache then simply has no disk copy.
        if (directory.isDirectory || directory.mkdirs()) {
            val output =
                try {
                    file.startWrite()
                } catch (_: IOException) {
                    return
                }
            try {
                output.write(
                    body.toByteArray(Charsets.UTF_8)
                )
                file.finishWrite(
                    output
                )
            } catch (_: IOException) {
                // failWrite discards the partial write and leaves the previous file contents in
                // place.
                file.failWrite(output)
            }
        }
    }

}

/** Parses a stored body or the fetcher's string the way a network reply is parsed. */
private fun DataFetcher.Companion.parseData(response: ApiResponse): EquipmentCatalog =
    json.decodeFromJsonElement(
        EquipmentCatalogDTO.serializer(), ProfileCallback.parseResponse(response)["data"] ?: throw FormatException()
    ).toDomain()

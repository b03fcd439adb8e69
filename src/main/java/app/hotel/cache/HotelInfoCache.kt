/*
 * Per-hotel catalogue data (one place or one room, by label "places" or "rooms" and id), as the
 * container's hotelInfo builds it (ServiceFactory 13): fetched from /api/<label>?id=<id>&lang=<code>
 * and kept as the raw reply body in one file per scope, label, id and language under [cacheDir],
 * so a later load can be answered without the network. The fetchers of this package (Places*,
 * Rooms*) call it and parse the bodies with its parse methods.
 */
package app.hotel.cache

import android.util.AtomicFile
import app.api2.ApiRequest
import app.api2.ApiResponse
import app.api2.DataFetcher
import app.api2.FormatException
import app.auth.CatalogScope
import app.buffer.ProfileCallback
import app.geo.Place
import app.geo.PlaceDetails
import app.geo.Room
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import java.io.File
import java.io.IOException

class HotelInfoCache(
    private val fetcher: DataFetcher,
    val cacheDir: File,
    val clock: () -> Long,
    /** Asks the token manager for the current catalog scope. */
    val currentScope: suspend () -> CatalogScope,
) {

    private fun fileFor(scope: CatalogScope, label: String, hotelId: Int, equipmentId: EquipmentId) =
        AtomicFile(File(File(cacheDir, scope.key), "$label-$hotelId-${equipmentId.code}.json"))

    /**
     * Fetches one item of [label] from the server. Null when the server has no item with that id;
     * otherwise the reply body, which is also stored for [scope] when that scope is still the
     * current one (a body fetched for a user who has since signed out is not kept).
     */
    suspend fun fetchFromApi(label: String, hotelId: Int, equipmentId: EquipmentId, scope: CatalogScope): String? {
        val response = fetcher.http.send(
            ApiRequest(path = "/api/$label?id=$hotelId&lang=${equipmentId.code}", tag = label),
        )
        if (response.statusCode !in 200..299) {
            throw IOException("$label $hotelId: HTTP ${response.statusCode}")
        }
        // Throws for an error envelope or a body that is not JSON.
        val data = ProfileCallback.parseResponse(response)["data"] as? JsonArray ?: throw FormatException()
        if (data.isEmpty()) return null
        if (currentScope() == scope) {
            val file = fileFor(scope, label, hotelId, equipmentId)
            try {
                file.baseFile.parentFile?.mkdirs()
                val stream = file.startWrite()
                try {
                    stream.write(response.body.toByteArray(Charsets.UTF_8))
                    file.finishWrite(stream)
                } catch (e: IOException) {
                    file.failWrite(stream)
                }
            } catch (e: IOException) {
                // A body that can't be stored is still returned.
            }
        }
        return response.body
    }

    /** [fetchFromApi] under the current scope. */
    suspend fun fetchData(label: String, hotelId: Int, equipmentId: EquipmentId): String? =
        fetchFromApi(label, hotelId, equipmentId, currentScope())

    /**
     * The stored body when it is younger than [FRESH_MS]; otherwise a new fetch. When the fetch
     * fails, the stored body of any age is used, and without one the failure is thrown.
     */
    suspend fun loadHotel(label: String, hotelId: Int, equipmentId: EquipmentId): String? {
        val file = fileFor(currentScope(), label, hotelId, equipmentId)
        val stored = try {
            file.readFully().toString(Charsets.UTF_8)
        } catch (e: IOException) {
            null
        }
        val age = clock() - file.baseFile.lastModified()
        if (stored != null && age >= 0 && age < FRESH_MS) return stored
        return try {
            fetchData(label, hotelId, equipmentId)
        } catch (e: IOException) {
            stored ?: throw e
        }
    }

    /**
     * A place's page details (PageLoader's first pass) from its stored "places" body alone, of any
     * age and without the network; null when none is stored or it can't be read.
     */
    suspend fun fetchPlaceFromCache(placeId: Int, equipmentId: EquipmentId): PlaceDetails? {
        val file = fileFor(currentScope(), "places", placeId, equipmentId)
        return try {
            VenueParser.toPlaceDetails(firstItem(file.readFully().toString(Charsets.UTF_8)))
        } catch (e: IOException) {
            null
        }
    }

    /**
     * A place's page details fetched again from the server; null when the server has no such place,
     * or signed out (the guest scope), where the authorizing fetcher sends no request, so that
     * PageLoader keeps its first pass's details as it keeps them for an empty answer.
     */
    suspend fun fetchPlaceFromRemote(placeId: Int, equipmentId: EquipmentId): PlaceDetails? {
        if (currentScope().key == "guest") return null
        return fetchData("places", placeId, equipmentId)?.let { VenueParser.toPlaceDetails(firstItem(it)) }
    }

    /** The first item of a "rooms" body as a Room. */
    @Throws(FormatException::class)
    fun parseSubwayInfo(body: String): Room = VenueParser.toRoom(firstItem(body))

    /** The first item of a "places" body as a Place. */
    @Throws(FormatException::class)
    fun parseHotelDetails(body: String): Place = VenueParser.toPlace(firstItem(body))

    /** The way-in details of the first item of a "places" or "rooms" body; hidden ones only with [includeHidden]. */
    @Throws(FormatException::class)
    fun parseCommonInfo(body: String, includeHidden: Boolean): HotelDetails =
        VenueParser.toVisitDetails(firstItem(body), includeHidden)

    private fun firstItem(body: String): JsonObject =
        (ProfileCallback.parseResponse(ApiResponse(body))["data"] as? JsonArray)?.firstOrNull() as? JsonObject
            ?: throw FormatException()

    companion object {
        /** How long a stored body is used without asking the server. */
        const val FRESH_MS = 15 * 60 * 1000L

        /** A room's page path on the site (RoomLinkMapper keeps links to such pages as rooms). */
        val roomPathRegex = Regex("/rooms?/\\d+")
    }
}

/*
 * Delegates to the shared DoorHost labeled fetch, using "places" and the loader's key.
 */
package app.hotel.cache

import app.api2.ApiResponse

/** Fetches the labeled "places" data. */
internal class PlacesLoader(private val cache: DoorHost, private val loadKey: EquipmentId) {

    suspend fun load(): ApiResponse = cache.fetchLabeled("places", loadKey)
}

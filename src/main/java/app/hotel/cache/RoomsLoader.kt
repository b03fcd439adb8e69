/*
 * Delegates to the shared DoorHost labeled fetch, using "rooms" and the loader's key.
 */
package app.hotel.cache

import app.api2.ApiResponse

/** Fetches the labeled "rooms" data. */
internal class RoomsLoader(private val cache: DoorHost, private val loadKey: EquipmentId) {

    suspend fun load(): ApiResponse = cache.fetchLabeled("rooms", loadKey)
}

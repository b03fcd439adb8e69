/*
 * Starts the places and rooms fetches as two sibling coroutines and waits for both. It then pairs
 * their response bodies in an ActionRowBinding.
 */
package app.hotel.cache

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Fetches places and rooms concurrently and combines their bodies.
 */
internal class ScreenDataLoader(private val cache: DoorHost, private val loadKey: EquipmentId) {

    suspend fun load(): ActionRowBinding = coroutineScope {
        val places = async { PlacesLoader(cache, loadKey).load() }
        val rooms = async { RoomsLoader(cache, loadKey).load() }
        // Within coroutineScope, a failure of either fetch cancels the other and propagates from
        // load.
        ActionRowBinding(places.await().body, rooms.await().body)
    }
}

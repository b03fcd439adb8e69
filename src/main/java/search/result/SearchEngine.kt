/*
 * Turns a search query into a result screen: invalid queries become Incomplete, and valid ones are
 * run through room lookup, a hotel catalog check, an optional equipment price index and per-room
 * pricing. The result is a Found that separates direct from nearby matches. The catalog is read
 * from cache and reloaded only when it cannot resolve every returned room. Registration and send
 * failures end as Failed.
 */
package search.result

import app.booking4.SendException
import app.bookings.dto.EquipmentCache
import app.chart.SearchFilters
import app.chart.SearchMatch
import app.chart.SearchQuery
import app.chart.SearchQueryException
import app.equipment.EquipmentException
import app.hotel.cache.CatalogSource
import app.registration.EquipRegistration
import app.search2.SearchRepository

class SearchEngine(
    val catalog: CatalogSource,
    val repository: SearchRepository,
    val equipment: EquipmentCache
) {

    suspend fun search(raw: SearchQuery, registration: EquipRegistration): Screen {

        // validate
        val q = try {
            raw.validate()
        } catch (e: SearchQueryException) {
            // A query that fails validation returns here, before any repository call, and keeps
            // the validation reason.
            return Incomplete(e.reason)
        }

        return try {
            // 1. Zimmer finden
            val rooms = repository.search(q, registration).rooms

            if (rooms.isEmpty()) {
                // With no rooms, the catalog and equipment are never touched.
                return Found(q, emptyList(), emptyList())
            }

            // 2. Hotels holen; neu laden, wenn nichts im Cache ist oder ein Zimmer darin fehlt
            val cached = catalog.loadCatalog(registration)
            // The cache counts as complete only if every hit's room exists and is visible and its
            // place is explicitly not hidden; a missing place gives null, which is not false.
            val places = if (cached != null && rooms.all { hit ->
                    val room = cached.room(hit.room)
                    room != null && !room.hidden && cached.place(room.placeId)?.hidden == false
                }) {
                cached
            } else {
                try {
                    catalog.refreshCatalog(registration, cached != null)
                } catch (e: EquipmentException) {
                    // If the reload fails, stale cached data is still used; with no cache the
                    // exception reaches the outer handler and becomes Failed().
                    cached ?: throw e
                }
            }

            // 3. Ausrüstung laden, nur wenn die Suche sie braucht
            val needsEquipment = SearchFilters.isMassageAllowed(q.filters)
            val priceIndex = if (needsEquipment) equipment[registration] else null

            // 4. Preise berechnen
            val matches = rooms.mapNotNull { hit ->
                val room = places.room(hit.room)?.takeIf { !it.hidden } ?: return@mapNotNull null
                val place = places.place(room.placeId)?.takeIf { !it.hidden } ?: return@mapNotNull null
                val withEquipment = needsEquipment && !room.hasStationaryMassageTable
                // The table is priced for the query's duration; a query with no duration (none, or
                // a period instead) gets no offer.
                val slot = q.durationMinutes
                // An offer needs all three: equipment required, not already included in the room,
                // and a resolved slot.
                val offer = if (withEquipment && slot != null) SearchFilters.priceFor(place.id, slot, priceIndex) else null
                SearchMatch(hit, room, place, withEquipment, offer)
            }

            // 5. in direkte und nahe Treffer aufteilen
            // Fuzzy hits carry the nearby start time they were found for.
            val (direct, nearby) = matches.partition { it.result.nearbyStart == null }
            Found(q, direct, nearby)
        } catch (e: EquipmentException) {
            Failed()
        } catch (e: SendException) {
            Failed(e.kind, e.code, e.detail)
        }
    }
}

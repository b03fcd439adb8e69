/*
 * Runs the same depth-first expansion twice, first over cached station lookups and then over
 * fetched ones. When connected, it saves each resulting station-to-time map.
 */
package app.reader2

import common.AuthToken
import app.dralevel.ContactsLoader
import kotlinx.coroutines.withContext

/**
 * Spreads known station times to the stations reachable from them, first from cached data
 * and then from freshly fetched data, and stores the results when [syncRoutes] is asked to.
 */
class RouteTimeSyncer(val photoRoutes: ContactsLoader) {

    suspend fun expandRoutes(
        known: Map<String, Long>,
        fetch: suspend (String, Long) -> List<String>,
    ): Map<String, Long> {
        val result = LinkedHashMap<String, Long>()
        // Depth-first: the station added last is expanded first; a station keeps the first
        // time it was reached with.
        val frontier = ArrayDeque(
            known.entries
                .sortedWith(StationComparator(0))
                .map { it.key to it.value }
        )
        // Sorting by ascending time and taking from the end expands the largest known time first.
        // With A=5 and B=9, B goes first, so a station reachable from both keeps 9.
        while (frontier.isNotEmpty()) {
            val (station, time) = frontier.removeLast()
            if (result.putIfAbsent(station, time) != null) continue
            // Each next station inherits its parent's time, and fetch runs once per distinct
            // station.
            fetch(station, time).forEach { next -> frontier.addLast(next to time) }
        }
        return result
    }

    suspend fun syncRoutes(known: Map<String, Long>, token: AuthToken, isConnected: Boolean) {
        val cached = expandRoutes(known) { station, time ->
            withContext(photoRoutes.dispatcher) { photoRoutes.loadCachedStations(station, token, time) }
        }

        // The cached result is saved before the fetch pass, so it stays stored even if fetching
        // throws.
        if (isConnected) withContext(photoRoutes.dispatcher) { photoRoutes.saveStationTimes(cached) }

        val fetched = expandRoutes(known) { station, time ->
            withContext(photoRoutes.dispatcher) {
                photoRoutes.fetchNextStations(station, token, time)
            }
        }

        // Map equality ignores order, so an unchanged fetch result skips the second write.
        if (isConnected && cached != fetched)
            withContext(photoRoutes.dispatcher) { photoRoutes.saveStationTimes(fetched) }
    }
}

/*
 * Target of an incoming link: tab, route, presented flag, search or web address; matchesRoute
 * checks the route against a catalog.
 */
package app.navigation

import app.chart.SearchQuery
import app.geo.Catalog

data class LinkDestination(
    val tab: AppTab? = null,
    val route: AppRoute? = null,
    val presented: Boolean = false,
    val search: SearchQuery? = null,
    val webURL: String? = null,
) {
    fun copyWith(route: AppRoute?, webURL: String?) =
        copy(route = route, webURL = webURL)

    /**
     * True only for an open place found by slug and, when the route also names a room slug, a room
     * that exists in that place.
     */
    fun matchesRoute(catalog: Catalog?): Boolean {
        val target = route ?: return false
        val slug = target.placeSlug ?: return false
        val place = catalog?.getPlaceBySlug(slug)?.takeIf { !it.isClosed } ?: return false
        val roomSlug = target.roomSlug ?: return true
        return catalog.getRoomByPlaceAndSlug(place.id, roomSlug) != null
    }
}

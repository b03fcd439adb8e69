/*
 * Catalog3 entry whose id is the route's toString, worked out again on every read.
 */
package app.booking3

import app.navigation.AppRoute

data class Link(val route: AppRoute, val label: String, val subtitle: String?) : Catalog3 {
    override val id get() = route.toString()
}

/** The same link row under the name the event queue uses (it navigates to [Link.route]). */
typealias RouteRow = Link

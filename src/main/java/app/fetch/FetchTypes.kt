/*
 * The types of the container's combined fetch (app.container.combineFetch): CombinedResult holds
 * the place, the room and the room's pricing plan loaded together (the plan null when it was not
 * asked for, any of them null when the server has no such item).
 */
package app.fetch

import app.geo.Place
import app.geo.PricingPlan
import app.geo.Room

object FetchTypes {
    data class CombinedResult(val place: Place?, val room: Room?, val pricingPlan: PricingPlan?)
}

package app.catalog

import app.geo.Place
import app.geo.PricingPlan
import app.geo.Room
import app.geo.RoomDetails
import app.geo.WayIn

/** Страница аудитории с соседними аудиториями и тарифом. */
data class RoomPage(
    val room: Room,
    val place: Place,
    val details: RoomDetails?,
    val wayIn: WayIn,
    val neighbours: List<Room>,
    val pricing: PricingPlan,
    val hasPersonalPlan: Boolean,
    val detailsPending: Boolean,
)

/*
 * Collects the data for one room view: title and place, photos, facts, rating and prices, booking
 * flags, accordion and info blocks, suitability, impact, the way-in model and neighbours. Most
 * text fields are nullable, while canBook and detailsLoading are plain non-null flags and wayIn is
 * always present.
 */
package app.model

import app.booking3.WayInViewModel
import app.geo.Photo
import app.geo.RoomAdvantage
import app.geo.RoomFeatureGroup
import app.geo.SpaceImpact
import app.geo.Suitability

data class RoomViewModel(
	val title: String,
	val placeLine: String?,
	val placeLink: String,
	val photos: List<Photo>,
	val color: String?,
	val level: CardLevel?,
	val partner: String?,
	val subtitle: String?,
	val facts: List<RoomFact>,
	val profile: String?,
	val rating: String?,
	val ratingValue: String?,
	val feature: String?,
	val description: String?,
	val reservePrice: String?,
	val oldReservePrice: String?,
	val canBook: Boolean,
	val detailsLoading: Boolean,
	val priceNotes: String?,
	val prices: RoomPolicy?,
	val blocks: List<RoomFeatureGroup>,
	val suitability: Suitability?,
	val advantages: List<RoomAdvantage?>,
	val impact: SpaceImpact?,
	val wayIn: WayInViewModel,
	val neighbours: ArrayList<Neighbour>,
) {
	// The lines of the room's text block (BookingState joins them under the body): its profile and
	// its rating line.
	val text: List<String> get() = listOfNotNull(profile, rating)

	// The feature groups drawn under the amenities (the panel's extrasView).
	val extras: List<RoomFeatureGroup> get() = blocks
}

/*
 * Turns a centre's details into what its screen shows (PlaceDetailsUi): the header texts and
 * photos, the price section from its rooms' prices, the facts, the rooms that can be booked and
 * the others, the rules, check times, website and the metro stations nearby.
 */
package app.ui.kit

import android.content.Context
import app.coroutine.AppUtils
import app.details.PlaceDetailsUi
import app.details.PriceUi
import app.details.data.PlaceDetails
import app.geo.Room
import app.model.Fact
import app.model.FactItem
import app.model.FactKind
import app.ui.model.NearbySpot
import app.ui.model.PriceGroup
import app.ui.model.RoomUi
import common.Money
import place.psycho.prototype.R

/**
 * The context is used only to read string resources for the texts built here.
 */
class SectionHolder(private val context: Context) {

    fun toUi(details: PlaceDetails): PlaceDetailsUi {
        val place = details.place
        // A room counts as bookable only when it is flagged bookable, is not hidden and is not
        // parking.
        val bookable = details.rooms.filter { it.bookable && !it.hidden && !it.isParking }
        // Every non-hidden room left over, so a bookable parking room lands here, while a hidden
        // room is in neither list.
        val others = details.rooms.filter { it !in bookable && !it.hidden }
        // One price group per bookable room: its name beside its lowest price.
        val groups = bookable.mapNotNull { room ->
            val price = room.priceForCapacity?.start ?: return@mapNotNull null
            // A room without priceForCapacity is skipped. The group's single fact carries the room
            // id, and its price is the range start, so a room at 1500–3000 rubles gets the
            // book_from text with 1500.
            PriceGroup(arrayListOf(Fact(room.name, FactKind.INFO, room = room.id)), fromPrice(price))
        }
        // The lowest range start among bookable rooms, for example 1200 from starts of 1500 and
        // 1200. It falls back to place.minPrice when no room has a price, and is null if that is
        // null too.
        val lowest = bookable.mapNotNull { it.priceForCapacity?.start }.minOrNull() ?: place.minPrice
        // The hourly hint shows only when no group was built. The total is the label alone when
        // lowest is null, otherwise the label, ": " and the from-price.
        val price = PriceUi(
            groups = groups,
            chips = ArrayList(),
            hint = if (groups.isEmpty()) context.getString(R.string.price_hourly) else null,
            table = bookable.mapNotNull { room -> room.priceForCapacity?.let { room.name to priceRange(it) } },
            footnote = null,
            total = lowest?.let { context.getString(R.string.price_total) + ": " + fromPrice(it) } ?: context.getString(R.string.price_total),
        )
        // Fact order is address (with addressDetails as its only detail, or none), walk time,
        // toilet count (only when above zero), waiting room, one fact per feature, then partner.
        val facts = ArrayList<FactItem>()
        facts.add(FactItem(place.address, FactItem.Kind.ADDRESS, listOfNotNull(place.addressDetails)))
        place.walkTime?.let { facts.add(FactItem(it, FactItem.Kind.WALK)) }
        if (place.toilets > 0) facts.add(FactItem(place.toilets.toString(), FactItem.Kind.TOILETS))
        place.waitingRoom?.let { facts.add(FactItem(it, FactItem.Kind.WAITING_ROOM)) }
        for (feature in place.features) {
            facts.add(FactItem(feature.name, FactItem.Kind.FEATURE))
        }
        if (place.isPartner) facts.add(FactItem(context.getString(R.string.book_partner_rooms), FactItem.Kind.PARTNER))
        // The badge and the partner fact use the same string. The description reuses waitingRoom.
        return PlaceDetailsUi(
            title = place.name,
            badge = if (place.isPartner) context.getString(R.string.book_partner_rooms) else null,
            address = place.address,
            subtitle = place.addressDetails,
            description = place.waitingRoom,
            photos = place.photos,
            price = price,
            pin = place.location,
            facts = facts,
            rooms = bookable.map { roomUi(it) },
            otherRooms = others.map { roomUi(it) },
            rules = details.rules,
            checkTimes = ArrayList(details.checkTimes),
            website = details.website,
            nearby = place.metro.map { NearbySpot(it.name, it.walkTime) },
        )
    }

    /**
     * The price is null when the room has no priceForCapacity.
     */
    private fun roomUi(room: Room) =
        RoomUi(room.id, room.name, room.subtitle, room.priceForCapacity?.start?.let { fromPrice(it) }, room.photos)

    /**
     * The formatted ruble amount is the format argument of the book_from string.
     */
    private fun fromPrice(price: Money): String = context.getString(R.string.book_from, AppUtils.formatRubles(price.kopecks))

    /**
     * Equal ends give one amount; otherwise both ends joined by an en dash, for example 1500..3000
     * gives the two formatted amounts around " – ".
     */
    private fun priceRange(range: ClosedRange<Money>): String =
        if (range.start == range.endInclusive) AppUtils.formatRubles(range.start.kopecks)
        else AppUtils.formatRubles(range.start.kopecks) + " – " + AppUtils.formatRubles(range.endInclusive.kopecks)
}

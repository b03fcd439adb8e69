/*
 * The room page's display model (BookingState's mapRoom): RoomViewModel built from the room page
 * that FreeAvailability loads (its room, place, fetched details, way in, neighbours and pricing),
 * with the texts in the interface language; and the place page's (mapPlace, for the place panel).
 */
package header

import android.content.Context
import app.R
import app.booking3.Key
import app.booking3.Route
import app.booking3.WayInViewModel
import app.booking3.WiFi
import app.catalog.RoomPage
import app.coroutine.AppUtils
import app.geo.HourlyRate
import app.geo.Room
import app.model.CardLevel
import app.model.Neighbour
import app.model.RoomFact
import app.model.RoomPolicy
import app.model.RoomViewModel
import common.Money
import java.util.Locale

class HeaderBinding(val context: Context) {

    fun mapRoom(page: RoomPage): RoomViewModel {
        val room = page.room
        val place = page.place
        val details = page.details
        val hourly = page.pricing.hourly
        // The lowest hourly rate, and its former price when the rate has one.
        val lowest = hourly.minByOrNull { it.price }
        val price = lowest?.let { context.getString(R.string.book_from, money(it.price)) }
        val facts = ArrayList<RoomFact>()
        room.area?.let { facts.add(RoomFact(RoomFact.Kind.CHECK, context.getString(R.string.room_area, formatNumber(it)))) }
        room.effectiveCapacity.takeIf { it > 0 }?.let {
            facts.add(RoomFact(RoomFact.Kind.CHECK, persons(it)))
        }
        if (room.hasStationaryMassageTable) facts.add(RoomFact(RoomFact.Kind.INFO, context.getString(R.string.book_feature_massage)))
        if (!room.isQualified) facts.add(RoomFact(RoomFact.Kind.WARNING, context.getString(R.string.book_partner_warning)))
        // Same levels as the place cards (BookingTextFormatter.buildRoomItem): none, good, best.
        val level = level(room)
        val rating = room.averageRating?.takeIf { room.ratingsCount > 0 }
        // The room itself and its neighbours in the catalog's order; the room is the one selected.
        val neighbours = (page.neighbours + room).sortedWith(Room.COMPARATOR)
            .map { Neighbour(it.id, it.localName ?: it.name, it.colorHex, it.id == room.id) }
        return RoomViewModel(
            title = room.localName ?: room.name,
            placeLine = place.name,
            placeLink = place.shortAddress ?: place.address,
            photos = room.photos,
            color = room.colorHex,
            level = level,
            partner = if (room.isQualified) null else context.getString(R.string.book_partner_rooms),
            subtitle = room.subtitle,
            facts = facts,
            profile = room.profile,
            rating = rating?.let { context.resources.getQuantityString(R.plurals.app_review, room.ratingsCount, room.ratingsCount) },
            ratingValue = rating?.let { formatNumber(it) },
            feature = if (room.isGroupRoom) context.getString(R.string.book_feature_groups) else null,
            description = details?.description,
            reservePrice = price,
            oldReservePrice = lowest?.oldPrice?.let { money(it) },
            canBook = room.bookable && !place.isClosed,
            detailsLoading = page.detailsPending,
            priceNotes = price,
            prices = pricePolicy(room, hourly),
            blocks = details?.blocks ?: emptyList(),
            suitability = details?.suitability,
            advantages = details?.advantages ?: emptyList(),
            impact = details?.spaceImpact,
            wayIn = wayIn(page),
            neighbours = ArrayList(neighbours),
        )
    }

    // The price card: one tab per persons range of the hourly rates (one untitled tab when the
    // rates name none), each listing its hours and prices; adjustable when guests cost extra.
    private fun pricePolicy(room: Room, hourly: List<HourlyRate>): RoomPolicy? {
        if (hourly.isEmpty()) return null
        val groups = hourly.groupBy { it.persons }
        val options = groups.map { (persons, rates) ->
            val label = persons?.let { range ->
                listOfNotNull(range.start, range.end).distinct().joinToString("–").takeIf { it.isNotEmpty() }
                    ?.let { context.getString(R.string.people_count, it) }
            } ?: if (groups.size > 1) null else context.getString(R.string.price_hourly)
            RoomPolicy.Option(label, rates.map { "${clock(it.startMinute)}–${clock(it.endMinute)}  ${money(it.price)}" })
        }
        return RoomPolicy(options, room.hasGuestSurcharge, emptyList())
    }

    // The way in as the room page's way-in view model: its address, door codes, route and Wi-Fi.
    private fun wayIn(page: RoomPage): WayInViewModel = wayIn(page.wayIn)

    // A way in (a room's or a place's page) as its way-in view model.
    fun wayIn(wayIn: app.geo.WayIn): WayInViewModel {
        val codes = wayIn.intercom.map { it.value }
        return WayInViewModel(
            address = wayIn.address,
            addressDetails = wayIn.addressDetails,
            keys = ArrayList(codes.map { Key(it) }),
            intercomLabel = codes.joinToString(", ").takeIf { it.isNotEmpty() },
            intercomCopyText = codes.firstOrNull(),
            needsSignIn = wayIn.intercomRequiresSignIn,
            route = wayIn.routes.takeIf { it.isNotEmpty() }?.let { routes ->
                Route(ArrayList(routes.map { it.path }), ArrayList(), wayIn.address)
            },
            parking = wayIn.parkingLines.map { Key(it) },
            wifi = wayIn.wifi?.let { wifi ->
                WiFi(
                    wifi.getStrongestNetwork()?.name ?: "", wayIn.wifiUnstable, wayIn.wifiNetworks.orEmpty(),
                    wifi.password, false, wifi.getStrongestNetwork()?.name,
                )
            },
        )
    }

    private fun money(value: Money): String = AppUtils.formatRubles(value.kopecks)

    private fun clock(minutes: Int): String = (minutes / 60).toString() + ":" + (minutes % 60).toString().padStart(2, '0')

    private fun formatNumber(value: Double): String =
        if (value % 1.0 == 0.0) value.toLong().toString() else String.format(Locale.getDefault(), "%.1f", value)

    private fun persons(count: Int): String =
        if (count == 1) context.getString(R.string.filter_persons_one) else context.getString(R.string.people_count, count.toString())

    private fun level(room: Room): CardLevel? = when (room.level.ordinal) {
        0 -> null
        1 -> CardLevel(context.getString(R.string.book_good_place), false)
        else -> CardLevel(context.getString(R.string.book_best_place), true)
    }

    /**
     * The place page's display model (the first commit's place panel, PlaceDetailsBinder): the
     * place's name, address line, photos, way in (with the details PageLoader fetched), metro walk
     * and hours, equipment, and its bookable rooms as room cards; the place's facts as its card in
     * the places list has them (BookingTextFormatter.buildRoomItem over the [catalog]'s centre) and
     * its categories (the place's category links whose search category [categoryTitle] names, with
     * their rooms count).
     */
    fun mapPlace(page: app.catalog.PlacePage, catalog: app.geo.Catalog?, categoryTitle: (String) -> String?): app.model.PlaceViewModel {
        val place = page.place
        val station = page.metro.firstOrNull()
        val cards = page.rooms.map { room ->
            val facts = listOfNotNull(
                room.area?.let { context.getString(R.string.room_area, formatNumber(it)) },
                room.effectiveCapacity.takeIf { it > 0 }?.let { persons(it) },
            ).joinToString(" \u00b7 ")
            app.model.RoomCard(
                room.id, room.localName ?: room.name, facts, room.priceForCapacity?.start?.let { context.getString(R.string.book_from, money(it)) }, null, level(room), room.profile, room.colorHex,
                room.photos.map { it.full }, room.averageRating?.takeIf { room.ratingsCount > 0 }?.let { formatNumber(it) },
                if (room.ratingsCount > 0) context.resources.getQuantityString(R.plurals.app_review, room.ratingsCount, room.ratingsCount) else "",
                null, !room.isQualified,
            )
        }
        return app.model.PlaceViewModel(
            title = place.name,
            level = null,
            warning = null,
            attention = null,
            subtitle = place.shortAddress,
            facts = catalog?.let { app.booking2.BookingTextFormatter(context, 0).buildRoomItem(app.grouping.CatalogGrouping(it).toCenter(place), "place-${place.id}", false).features }
                .orEmpty().map { app.model.Fact(it, app.model.FactKind.CHECK) },
            photos = place.photos.map { it.full },
            access = app.model.AccessInfo(
                ArrayList(), ArrayList(), station?.let { listOfNotNull(it.name, it.walkTime).joinToString(", ") }, wayIn(page.wayIn),
                place.waitingRoom, "",
            ),
            location = place.location,
            yandexReviews = null,
            about = emptyList(),
            equipment = page.equipment.map { it.name },
            ownRooms = cards.filter { !it.isPartner },
            partnerRooms = cards.filter { it.isPartner },
            categories = place.categoryLinks.mapNotNull { link -> categoryTitle(link.key)?.let { app.model.Category(link.key, it, link.roomsCount?.toString()) } },
        )
    }
}

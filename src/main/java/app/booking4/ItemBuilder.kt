/*
 * Builds the equipment offers for a booking in one room. For each catalog kind, buildItems reads
 * the place's stock and the selected types, picks a ChargeRule and prices the stocked types
 * through buildItem. listItems returns nothing for cancelled or finished bookings.
 */
package app.booking4

import app.cart.CartEquipment
import app.geo.Room
import app.text.StringUtils
import common.DateUtils
import common.Money
import java.util.Calendar

abstract class ItemBuilder {
    companion object {
        val groupOneIds = setOf(0xB, 0x90)
        val groupTwoIds = setOf(0xA9, 0xAA, 0x7F)

        /**
         * Price lookup falls back step by step: first the place-specific amount, then the general
         * amount, then zero when the catalog or the entry is missing.
         */
        fun buildItem(equipment: CartEquipment, name: String, placeId: Int, prices: EquipmentCatalog?): Choice {
            val price = (prices?.prices ?: emptyMap())[equipment.type]
            val money = when {
                price != null && price.byPlace[placeId] != null -> price.byPlace[placeId]
                price != null -> price.amount
                else -> null
            }
            // Hourly is false when no money was found; otherwise a place-specific hourly flag wins
            // over the entry's isHourly.
            val hourly = if (money == null) false else if (price != null && price.hourlyByPlace[placeId] != null) {
                price.hourlyByPlace[placeId] ?: false
            } else {
                price?.hourly ?: false
            }
            return Choice(equipment, name, money ?: Money.ZERO, hourly)
        }

        fun buildItems(start: Long, room: Room, equipment: Map<String, List<String>>, now: Long, prices: EquipmentCatalog): List<Offer> {
            if (room.isParking) return emptyList()
            val map = mutableListOf<Offer>()
            for (g in prices.kinds) {
                val type = g.id
                val available = (prices.stock[type] ?: emptyMap())[room.placeId] ?: emptyMap()
                val selected = equipment[type] ?: emptyList()
                var excluded = false
                var offer: Offer? = null
                // An offer is built only when this place has stock of the kind, and either the
                // booking hasn't started or something of it is already selected.
                if (available.isNotEmpty() && (now < start || selected.isNotEmpty())) {
                    val option = selected.map { typeId ->
                        val name = g.types.firstOrNull { it.id == typeId }?.title
                        if (name == null) if (StringUtils.isBlank(typeId)) g.name else typeId else name
                    }
                    // The kind is excluded once the booking has started or everything in stock is
                    // selected; for example, stock counts 2 and 1 sum to 3, so three selected
                    // items exclude it.
                    excluded = !(now < start && (selected.isEmpty() || selected.size < available.values.sum()))
                    val bookingBound = prices.untilStart[type]
                    // For the place listed in untilStart, the deadline is the booking start itself.
                    val dueDate = if (bookingBound == room.placeId) {
                        start
                    } else {
                        // otherwise the deadline is 18:00 on the previous day
                        val c = DateUtils.calendarAt(DateUtils.startOfDay(start))
                        c.add(Calendar.DAY_OF_MONTH, -1)
                        c[Calendar.HOUR_OF_DAY] = 0x12
                        c.timeInMillis
                    }
                    val possiblePlaces = prices.rooms[type]?.get(room.placeId)?.let { setOf(it) }
                    val charge = if (excluded) TooLateReason(dueDate) else {
                        val roomId = room.id
                        val isOne = groupOneIds.contains(roomId)
                        val isTwo = type == "massageTable" && (room.kind == "massageroom" || groupTwoIds.contains(roomId))
                        // This parses as (isOne and a massage kind) or isTwo, so a massage table
                        // in a massageroom always gets AlwaysInRoom, whatever the deadline.
                        if (isOne && type in setOf("massageTable", "massageNapkin") || isTwo) AlwaysInRoom(isOne) else {
                            // The room restriction is checked before the deadline, so a disallowed
                            // room yields NotInRoom even when it is too late.
                            if (possiblePlaces != null && !possiblePlaces.contains(roomId)) NotInRoom(possiblePlaces) else if (now > dueDate) TooLateReason(dueDate) else AvailableUntil(dueDate)
                        }
                    }
                    // Excluded kinds keep their offer with the selected names and a TooLateReason,
                    // but get no choices.
                    val choices = if (excluded) emptyList()
                    else g.types.filter { available.containsKey(it.id) }
                        .map { buildItem(CartEquipment(type, it.id), it.title, room.placeId, prices) }
                    offer = Offer(g.id, g.name, option, charge, choices)

                }
                if (offer != null) map.add(offer)
            }
            return map
        }

        fun listItems(details: BookingDetails, room: Room, now: Long, catalog: EquipmentCatalog): List<Offer> =
            if (details.booking.cancelled || now >= details.booking.endMillis) emptyList() else
                buildItems(details.booking.start, room, details.equipment, now, catalog)
    }
}

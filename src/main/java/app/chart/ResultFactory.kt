/*
 * Turns a search match and its query into a catalog item. It builds a bookable AddToCart only when
 * a start and a duration are known and the query has no period. Otherwise it builds a Schedule
 * holding whatever day, start minute and person count can be recovered. When a period is set, its
 * price info is asked for first, and that info's start and duration are used if it returns any.
 */
package app.chart

import app.item.ItemKind
import app.slots.SlotException
import common.DateUtils

object ResultFactory {

    fun create(match: SearchMatch, query: SearchQuery): CatalogItem {
        // The match's own start wins, and the query's start is only a fallback, so start is null
        // only when both are.
        val start = match.result.nearbyStart ?: query.getStartTime()
        val room = match.room
        val persons = query.persons
        val period = query.period
        val duration = query.durationMinutes
        // A missing start, a missing duration or any period at all rules out a cart item; the else
        // branch needs all three conditions to pass.
        return if (start == null || duration == null || period != null) {
            // Null when there is no period; the last argument tells priceFor whether the room's
            // pricing has a surcharge.
            val info = period?.priceFor(
                query.category,
                match.place.bookingHours,
                room.hasGuestSurcharge,
            )
            if (info != null) {
                Schedule(
                    day = query.day,
                    startMinute = info.startMinute,
                    durationMinutes = info.durationMinutes,
                    persons = persons,
                )
            } else {
                // Without price info the day comes from the start if known, else from the query.
                // Example: a start 9:30 after its day began gives 34,200,000 ms / 60000 = 570;
                // with a period or no start, startMinute stays null.
                Schedule(
                    day = if (start != null) DateUtils.startOfDay(start) else query.day,
                    // minutes since the start of the day
                    startMinute = if (period != null || start == null) null else ((start - DateUtils.startOfDay(start)) / 60000L).toInt(),
                    durationMinutes = null,
                    persons = persons,
                )
            }
        } else {
            try {
                // A massage table is attached only when the match asks for one; otherwise the list
                // is empty.
                val equipment = if (match.addsMassageTable) listOf(Equipment.MASSAGE_TABLE) else listOf()
                AddToCart(
                    selection = ItemKind(
                        room = room.id,
                        startMillis = start,
                        duration = duration,
                        persons = query.persons,
                    ),
                    equipment = equipment,
                )
            } catch (e: SlotException) {
                // If building the ItemKind throws SlotException, the result drops to a Schedule
                // for the start's day with no time or duration, so the caller still gets an item.
                Schedule(
                    day = DateUtils.startOfDay(start),
                    startMinute = null,
                    durationMinutes = null,
                    persons = persons
                )
            }
        }
    }
}

/*
 * What the search screen shows of a SearchState (written for this project; nothing of the first
 * commit builds app.items.SearchPresentation): the status line, whether a retry is offered, the
 * RoomCardAdapter rows (placeholders while it loads, a card per found room, the rooms free at a
 * nearby time in one carousel, a heading with the reason when there is nothing to show), and
 * whether the found places can go on the map.
 */
package app.search

import android.content.Context
import app.chart.SearchErrorCode
import app.chart.SearchMatch
import app.items.Card
import app.items.Heading
import app.items.ListItem
import app.items.Nearby
import app.items.Parking
import app.items.SearchPresentation
import app.items.Skeleton
import app.map.FilterPanel
import app.ui.format.UiFormat
import java.util.Calendar
import place.psycho.prototype.R
import search.result.Failed
import search.result.Found
import search.result.Incomplete

internal fun SearchState.presentation(context: Context): SearchPresentation {
    val found = response
    if (loading || found == null) {
        return SearchPresentation(context.getString(R.string.searching), false, (0..2).map { Skeleton(it) }, false, null)
    }
    return when (found) {
        is Incomplete -> {
            val reason = context.getString(
                when (found.reason) {
                    SearchErrorCode.DATE_REQUIRED -> R.string.search_date_required
                    SearchErrorCode.START_TIME_REQUIRED -> R.string.search_start_required
                    SearchErrorCode.INVALID_DURATION -> R.string.search_invalid_duration
                    SearchErrorCode.INVALID_AREA -> R.string.search_invalid_area
                },
            )
            SearchPresentation(reason, false, emptyList(), false, reason)
        }
        is Failed -> {
            val text = context.getString(R.string.search_failed)
            SearchPresentation(text, true, listOf(Heading(text, listOfNotNull(found.detail))), false, text)
        }
        is Found -> {
            val rows = ArrayList<ListItem>()
            found.direct.mapTo(rows) { card(context, it) }
            if (found.nearby.isNotEmpty()) rows.add(Nearby(found.nearby.mapTo(ArrayList()) { card(context, it) }))
            val empty = if (rows.isEmpty()) context.getString(R.string.search_nothing) else null
            if (empty != null) rows.add(Heading(empty, emptyList()))
            val text = context.resources.getQuantityString(R.plurals.search_found, found.direct.size, found.direct.size)
            SearchPresentation(text, false, rows, found.direct.isNotEmpty() || found.nearby.isNotEmpty(), empty)
        }
    }
}

/** A found room's card: its photos, name and centre, the price asked for the search, its times. */
private fun card(context: Context, match: SearchMatch): Card {
    val room = match.room
    val hit = match.result
    val price = hit.sum ?: hit.priceRange?.start
    val perHour = hit.sum == null && price != null
    return Card(
        key = room.id.toString(),
        room = room.id,
        name = room.name,
        subtitle = match.place.name,
        photos = room.photos,
        level = null,
        partnerMark = null,
        price = price?.let { UiFormat.formatAmount(it) },
        priceNote = if (perHour) context.getString(R.string.search_per_hour) else null,
        oldPrice = null,
        area = room.area?.let { context.getString(R.string.room_area, it.toInt().toString()) },
        capacity = room.capacity?.toString(),
        stations = emptyList(),
        metro = match.place.metro.joinToString(", ") { it.name }.takeIf { it.isNotEmpty() },
        stars = room.averageRating?.toString(),
        ratingNote = if (room.ratingsCount > 0) "(${room.ratingsCount})" else "",
        freeUntil = hit.freeUntil?.let { context.getString(R.string.search_free_until, clock(it)) },
        parking = hit.parking?.let { Parking(it.label, it.free) },
        massageTable = match.tableSurcharge?.let { UiFormat.formatAmount(it) },
        distance = null,
        nearby = hit.nearbyStart?.let { context.getString(R.string.search_free_at, clock(it)) },
        color = room.colorHex,
        orderLabel = context.getString(R.string.button_book_room_open),
    )
}

// The time of day of an instant in Moscow time, as the panel shows times.
private fun clock(millis: Long): String =
    common.DateUtils.calendarAt(millis).let { FilterPanel.formatMinutes(it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE)) }

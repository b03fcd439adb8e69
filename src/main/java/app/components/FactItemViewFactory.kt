/*
 * Small view and text helpers that several screens call under this name. parseDialNumber reads
 * typed text as a number to dial: spaces, dashes, dots and parentheses are dropped, an optional
 * leading + is kept, and the rest must be 1 to 15 digits (else null). applyColor gives a text the
 * colour of a "#RRGGBB"/"#AARRGGBB" value and leaves it unchanged when there is none. create
 * makes one fact of a facts row (a metro station's name on a room card) as a 15sp text. build
 * puts together the way in to a place (WayIn) for its page and the visit screen. The schedule's
 * helpers: isSameDay and isWithinLoadWindow tell whether a loaded schedule is still current
 * (RouteRepository, ScheduleService), buildSlots lays out a room's free slots on one day
 * (ScheduleService.prepareColumns).
 */
package app.components

import android.content.Context
import android.widget.TextView
import app.booking4.AccessCode
import app.booking4.SearchTerm
import app.bookings.dto.Route
import app.geo.Place
import app.geo.VisitDetails
import app.geo.WayIn
import app.update.ViewUtils
import app.cart.Cart
import app.geo.WorkingHours
import app.schedule.ScheduleSnapshot
import app.schedule.SlotGroup
import app.schedule2.TimeRange
import common.DateUtils

object FactItemViewFactory {
    /** A string field of a request body (PushRegistrar), as JsonBuilders.putString puts it. */
    @JvmStatic
    fun put(builder: app.model3.JsonBuilder, key: String, value: String?) = app.json.JsonBuilders.putString(builder, key, value)

    @JvmStatic
    fun parseDialNumber(text: String): String? {
        val compact = text.filterNot { it == ' ' || it == '-' || it == '.' || it == '(' || it == ')' }
        val digits = compact.removePrefix("+")
        if (digits.isEmpty() || digits.length > 15 || !digits.all { it in '0'..'9' }) return null
        return compact
    }

    @JvmStatic
    fun create(context: Context, text: String): TextView = ViewUtils.createText(context, text, 15f, 0, 24)

    /**
     * The way in to [place] (PageLoader, CenterLoader): its address; the routes, photos and
     * parking of the place's way-in details and then of the room's; the booking's photo routes
     * after the written routes; the intercom [code] when there is one, which needs a signed-in
     * user to be shown; and the Wi-Fi of the room, or of the place when the room has none.
     */
    @JvmStatic
    fun build(
        place: Place,
        placeVisit: VisitDetails?,
        roomVisit: VisitDetails?,
        signedIn: Boolean,
        code: AccessCode?,
        photos: List<SearchTerm>,
    ): WayIn {
        val visits = listOfNotNull(placeVisit, roomVisit)
        val wifiVisit = roomVisit?.takeIf { it.wifi != null } ?: placeVisit
        return WayIn(
            address = place.address,
            addressDetails = place.addressDetails,
            routes = visits.mapNotNull { visit -> visit.route?.let { Route(it) } } + photos.map { Route(it.path, it.subway) },
            photos = visits.flatMap { it.photos },
            intercom = listOfNotNull(code),
            intercomRequiresSignIn = !signedIn,
            parking = visits.flatMap { it.parking },
            wifi = wifiVisit?.wifi,
            wifiUnstable = wifiVisit?.isWifiUnstable == true,
        )
    }

    @JvmStatic
    fun applyColor(view: TextView, colorHex: String?) {
        ViewUtils.parseColor(colorHex)?.let { view.setTextColor(it.toInt()) }
    }

    /** Whether [first] and [second] (epoch millis) fall on the same day. */
    @JvmStatic
    fun isSameDay(first: Long, second: Long): Boolean = DateUtils.startOfDay(first) == DateUtils.startOfDay(second)

    /**
     * Whether a schedule loaded at [loadedAt] is recent enough at [now] to be shown as it is: less
     * than five minutes old (a load stamped later than now counts as not recent).
     */
    @JvmStatic
    fun isWithinLoadWindow(loadedAt: Long, now: Long): Boolean = now - loadedAt in 0 until 5 * 60_000L

    /**
     * The free slots of room [roomId] on [day] (its start in epoch millis): the 30-minute cells
     * (the schedule grid's rows, on the clock's half hours) inside both the place's hours
     * ([openingMinutes] to [closingMinutes]) and the room's own [workingHours] that no busy
     * interval of the room touches: the others' ([schedule]), the user's own bookings ([orders])
     * and the slots in the [cart]. Each busy interval keeps [slotMinutes] (the reservation gap)
     * free on both sides of it, and a cell that has begun by [now] is not free. Slots are minutes
     * from the day start, in order; adjacent ones make one free span (SlotGroup.getRemainingSpan).
     */
    @JvmStatic
    fun buildSlots(
        roomId: Int,
        day: Long,
        openingMinutes: Int,
        closingMinutes: Int,
        schedule: List<ScheduleSnapshot>,
        orders: List<ScheduleSnapshot>,
        now: Long,
        cart: Cart,
        slotMinutes: Int,
        workingHours: WorkingHours,
    ): SlotGroup {
        val from = maxOf(openingMinutes, workingHours.openMinute)
        val to = minOf(closingMinutes, workingHours.closeMinute)
        // Busy spans in millis, widened by the gap.
        val gap = slotMinutes * 60_000L
        val busy = ArrayList<LongRange>()
        for (interval in schedule + orders) {
            if (interval.roomId == roomId) busy.add(interval.start - gap until interval.end + gap)
        }
        for (item in cart.items) {
            val slot = item.selection
            if (slot.room == roomId) busy.add(slot.startMillis - gap until slot.startMillis + slot.duration * 60_000L + gap)
        }
        val slots = ArrayList<TimeRange>()
        var minute = (from + CELL_MINUTES - 1) / CELL_MINUTES * CELL_MINUTES
        while (minute + CELL_MINUTES <= to) {
            val start = day + minute * 60_000L
            val end = start + CELL_MINUTES * 60_000L
            if (start >= now && busy.none { it.first < end && start < it.last + 1 }) slots.add(TimeRange(minute, minute + CELL_MINUTES))
            minute += CELL_MINUTES
        }
        return SlotGroup(slots, day)
    }

    // The schedule grid's row: one free slot.
    private const val CELL_MINUTES = 30
}

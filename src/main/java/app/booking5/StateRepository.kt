/*
 * The view model's stored screen state (BookingViewModel.repository), kept in the "places.<storeId>"
 * preferences the container's places repository uses: stateStore() reads the schedule's saved
 * state (its place, first day and span, BookingPreferences), config() the place order set there
 * under "placeOrder" (place ids or section keys, comma-separated; PageBinder kind 8 sorts the place
 * sections by it, unlisted ones last).
 */
package app.booking5

import android.content.SharedPreferences
import app.persistence.BookingPreferences
import app.persistence.ScheduleState

class StateRepository(private val prefs: SharedPreferences) {

    class StateStore(private val preferences: BookingPreferences) {
        fun load(): ScheduleState = preferences.loadState()
    }

    class Config(val placeOrder: List<String>)

    fun stateStore(): StateStore = StateStore(BookingPreferences(prefs))

    fun config(): Config =
        Config(prefs.getString("placeOrder", null)?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty())
}

/**
 * The place the user last chose (the schedule's saved place in the same preferences), shown first
 * in the place sections (PageBinder kind 8); null when none was chosen.
 */
class RecentPlaces(private val prefs: SharedPreferences) {

    class Recent(val placeId: Int?)

    fun current(): Recent = Recent(BookingPreferences(prefs).loadState().placeIndex)
}

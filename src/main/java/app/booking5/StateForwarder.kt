/*
 * Writes a received page into one of two view model fields chosen by index: 0 sets roomPage, and
 * any other index sets placePage. The value must be of that field's page type.
 */
package app.booking5

import app.catalog.PlacePage
import app.catalog.RoomPage

class StateForwarder(
    @JvmField val owner: AppViewModel,
    @JvmField val index: Int,
) : Function1<Any?, Any?> {
    override operator fun invoke(value: Any?): Any? {
        when (index) {
            0 -> owner.roomPage.value = value as RoomPage
        
            else -> owner.placePage.value = value as PlacePage
        }
        return Unit
    }
}

/*
 * A one-argument function whose work is picked by kind, with receiver and captured cast to what
 * that kind needs. Kind 21 (ScreenRenderer's move rows and footer button): records the tap as a
 * prolongation on the card's screen (the CategoryClickHandler) and hands the shift direction to
 * the booking callback.
 */
package app.persistence

import analytics.ActionType
import app.booking5.BookingCallback

class ScreenBinder(
    private val receiver: Any?,
    private val kind: Int,
    private val captured: Any?,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (kind) {
        21 -> {
            @Suppress("UNCHECKED_CAST")
            (receiver as (ActionType) -> Unit).invoke(ActionType.PROLONG)
            (captured as BookingCallback).invoke(arg)
        }
        else -> throw IllegalStateException("ScreenBinder kind $kind")
    }
}

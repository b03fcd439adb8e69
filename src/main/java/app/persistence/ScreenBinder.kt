/*
 * A one-argument function whose work is picked by kind, with receiver and captured cast to what
 * that kind needs. Kind 21 (ScreenRenderer's move rows and footer button): records the tap as a
 * prolongation on the card's screen (the CategoryClickHandler) and hands the shift direction to
 * the booking callback. Kind 29 (ItemViewHolder): a preview load's job, once ended, leaves the
 * chat adapter's pending jobs.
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
        // Kind 29 (ItemViewHolder's preview load): the ended job leaves the adapter's pending set.
        29 -> (receiver as app.chat.MessageAdapter2).pendingJobs.remove(captured)
        else -> throw IllegalStateException("ScreenBinder kind $kind")
    }
}

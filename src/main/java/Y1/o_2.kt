/*
 * A flow derived from a source flow, the derivation picked by kind with a captured value (the
 * project's map-flow form; FlowAdapter collects one through a). Kind 4 (BookingDialogFragment):
 * each Page of the source becomes the booking kept on the device whose id is the captured string,
 * or null when the page keeps no such booking.
 */
package Y1

import app.booking5.Page
import kotlinx.coroutines.flow.Flow

class o_2(private val source: Flow<Any?>, private val kind: Int, private val captured: Any?) : h_2 {
    override suspend fun a(collector: i_2) {
        source.collect { collector.emit(map(it)) }
    }

    private fun map(value: Any?): Any? = when (kind) {
        4 -> (value as Page).bookings.firstOrNull { it.id == captured }
        else -> throw IllegalStateException("o_2 kind $kind")
    }
}

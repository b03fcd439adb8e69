/*
 * Turns a picked repeat rule into cart contents in two calls. resolveCart loads the signed-in
 * session and the booking's repeat details, and the BookingSession it returns must be passed to
 * addToCart, which plans the repeats and records them in the stored cart.
 */
package app.booking7

import app.booking4.RepeatOptions
import app.booking4.RepeatRule
import app.bookings.dto.OrderApi
import app.container.ActionHandler
import app.errors.CartException
import app.errors.ErrorKind
import app.messaging.TaggedHolder
import app.persistence.PaymentStateStore
import app.slots.ItemKind
import app.slots.SlotException

internal class CartAdder(
    private val resolver: TaggedHolder,
    val cart: PaymentStateStore,
    private val placeOf: ActionHandler,
) {
    @Throws(CartException::class)
    suspend fun resolveCart(id: Long): BookingSession {
        // The signed-in session must be loaded first, because the repeat details are fetched
        // through it.
        val session = resolver.loadSignedInSession()
        val options = session.fetchRepeatDetails(id)
        return BookingSession(options, session)
    }

    /** Validates the picked repeat rule, finds the room's place, requests the repeat plan
     *  and fills the cart with the planned repeats. */
    suspend fun addToCart(session: BookingSession, rule: RepeatRule): AddResult {
        val options = session.options
        // A rejection returns Invalid at once, so a bad rule never loads the cart or calls the
        // order API.
        rule.nextOccurrence(options.originalStart)?.let { return Invalid(it) }
        // A room with no known place fails with NOT_FOUND instead of being reported as Invalid.
        val placeId = (placeOf.invoke(options.room) as app.geo.Room?)?.placeId
            ?: throw CartException(ErrorKind.NOT_FOUND)

        val cart = session.session.requireSession { this@CartAdder.cart.load(it) }
        // The item is planned from the original booking's start time.
        val newItem = toCartItem(options, options.originalStart)
        val plan = OrderApi(app.api2.DataFetcher(session.session.client.api), 5).repeatOrder(
            newItem = newItem,
            placeId = placeId,
            rule = rule,
            existingCartId = cart,
            null,
            emptyList<Nothing>(),
        )
        val dates = plan.repeats.map { it.selection }
        val added = plan.countRepeats
        // The planned dates, their count and the place id are all passed to the store in one call.
        return session.session.requireSession { ExtensionResultSupplier(this@CartAdder, added, dates, placeId)() }
    }

    /** The place id of [room] in the catalog, or null when the room or its place is unknown (SlotFetchContinuation). */
    fun placeOf(room: Int): Int? = (placeOf.invoke(room) as app.geo.Room?)?.placeId

    companion object {
        /**
         * Map the fetched RepeatOptions onto a cart item; invalid input (bad persons /
         * durationMinutes) is reported as UNAVAILABLE.
         */
        @Throws(CartException::class)
        fun toCartItem(options: RepeatOptions, start: Long): ItemKind = try {
            // Persons is raised to at least one, so 0 becomes 1 and only the other fields can
            // raise SlotException.
            ItemKind(
                room = options.room,
                startMillis = start,
                duration = options.durationMinutes,
                persons = options.persons.coerceAtLeast(1),
            )
        } catch (e: SlotException) {
            throw CartException(ErrorKind.UNAVAILABLE)
        }
    }
}

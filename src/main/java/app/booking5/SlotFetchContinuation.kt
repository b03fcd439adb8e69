/*
 * Runs as a suspending step that takes a booking session and a repeat rule. It gets the cart adder
 * from the view model's repository components and checks the requested start against the session's
 * options. It then hands a single cart item to the session's add call, or throws a CartException.
 */
package app.booking5

import app.booking4.RepeatRule
import app.booking7.BookingSession
import app.booking7.CartAdder
import app.booking7.ExtensionResultSupplier
import app.errors.CartException
import app.errors.ErrorKind

/**
 * Adds the slot starting at [timestampStarts] to the cart, provided the slot still lies in
 * the future and the session's options offer it as available.
 */
internal class SlotFetchContinuation(
    val viewModel: BookingViewModel,
    val timestampStarts: Long,
) : suspend (BookingSession, RepeatRule) -> Any? {
    override suspend fun invoke(session: BookingSession, rule: RepeatRule): Any? {
        val selected = viewModel.container.repeatAdder as CartAdder
        val options = session.options
        val now = System.currentTimeMillis()
        // A start equal to the current time counts as past. An option matches only if its start
        // equals the exact millisecond and it is flagged available.
        if (timestampStarts > now && options.options.any { it.start == timestampStarts && it.isAvailable }) {
            // If the adder has no place for the room, the call fails with NOT_FOUND before
            // anything is added.
            val place = selected.placeOf(options.room) as Int? ?: throw CartException(ErrorKind.NOT_FOUND)
            val item = CartAdder.toCartItem(options, timestampStarts)
            return session.session.add(ExtensionResultSupplier(selected, 0, listOf(item), place))
        }
        // Reached for a past start or when no available option matches.
        throw CartException(ErrorKind.UNAVAILABLE)
    }
}

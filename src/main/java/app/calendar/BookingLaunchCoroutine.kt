/*
 * Keeps a booking sheet's card current: while the sheet is at least STARTED it follows the page
 * state and rebinds the card of the booking found for bookingId at each emission
 * (BookingSheetFragment.bindBlock skips a card equal to the one shown).
 */
package app.calendar

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.booking5.AppTypefaces
import app.helpers.AnalyticsTracker
import app.schedule.DisclosedBookingCard
import app.ui.binding.ActionRowBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class BookingLaunchCoroutine(
    private val fragment: BookingSheetFragment,
    private val tracker: AnalyticsTracker,
    private val bookingId: Long,
    private val anchor: Any?,
    private val lastBound: Ref.ObjectRef<DisclosedBookingCard?>,
    private val binding: ActionRowBinding,
    private val typefaces: AppTypefaces,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.pageState.collect { page ->
                val card = tracker.findDisclosedCard(page, bookingId, System.currentTimeMillis())
                BookingSheetFragment.bindBlock(lastBound, binding, fragment, typefaces, card)
            }
        }
    }
}

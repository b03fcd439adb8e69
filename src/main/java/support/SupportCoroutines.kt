/*
 * The blocks the host screen launches through SupportViewModel.launchAction: the ticket draft's
 * submission (ScreenActionHandler kind 15) and the start of a booking's ticket from its page
 * (BookingActionTask's default kind).
 */
package support

import kotlinx.coroutines.CoroutineScope

// Sends the composed ticket with its photos, each as the attachment its file was copied as.
class SubmitCoroutine(
    private val support: SupportViewModel,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = support.sendTicket { photos -> photos.map { it.meta } }
}

// Selects the booking the ticket is about, which loads that booking's details into the draft.
class StartDownloadCoroutine(
    private val support: SupportViewModel,
    private val bookingId: Long,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = support.selectBooking(bookingId)
}

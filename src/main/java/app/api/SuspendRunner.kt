/*
 * Suspend runner with two modes: kind 0 downloads a support chat attachment on the IO dispatcher,
 * and any other kind refreshes bookings through the container's HistoryMerger (tripsLazy).
 */
package app.api

import app.booking4.BookingsResult
import app.booking5.BookingViewModel
import app.booking7.HistoryMerger
import app.support.SupportChatAttachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SuspendRunner(val receiver: Any?, val p: Any?, val force: Boolean, val kind: Int) : suspend () -> Any? {
  override suspend fun invoke(): Any? = when (kind) {
    0 -> withContext(Dispatchers.IO, AttachmentFetchContinuation((receiver as SupportChatRepository), p as SupportChatAttachment, force))
    else -> {
      // With force set, refresh gets null in place of the given result; otherwise p is passed
      // through, even when it is null.
      val result: BookingsResult? = if (force) null else p as BookingsResult?
      ((receiver as BookingViewModel).container.tripsLazy.value as HistoryMerger).loadMore(result)
    }
  }
}

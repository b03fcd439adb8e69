/*
 * Turns a numeric kind and an untyped receiver into a no-argument callback, so that one class can
 * stand for many refresh actions on booking, support and payment objects.
 */
package app.booking5

import app.payment2.PaymentSessionManager
import support.SupportChatController
import support.SupportViewModel

@Suppress("NOTHING_TO_INLINE", "CAST_NEVER_SUCCEEDS")
internal class ReceiverFunctionAdapter(
    private val kind: Int,
    private val receiver: Any,
) : () -> Unit {

    // The payment sheet's retry button: the kind past 12 that reaches the payment branch.
    constructor(manager: PaymentSessionManager) : this(13, manager)

    override fun invoke() {
        // The receiver must have the type that the kind expects, or the cast throws a
        // ClassCastException. Kinds 2 and 3 load the catalog with true, kinds 4 and 12 with false,
        // and any kind outside 0 to 12 treats the receiver as a PaymentSessionManager.
        when (kind) {
            // Kind 0 retries the invoices, 8 the open receipt's text, 1 the receipt list's first page.
            0 -> (receiver as BookingViewModel).billing().reload()
            1 -> (receiver as BookingViewModel).billing().load(false)
            2 -> (receiver as BookingViewModel).loadCatalog(true)
            3 -> (receiver as BookingViewModel).loadCatalog(true)
            4 -> (receiver as BookingViewModel).loadCatalog(false)
            5 -> (receiver as BookingViewModel).refreshServerBooking()
            6 -> (receiver as BookingViewModel).refreshServerBooking()
            7 -> (receiver as SupportChatController).loadHistory()
            8 -> (receiver as BookingViewModel).billing().refresh()
            9 -> (receiver as SupportViewModel).loadRoom()
            10 -> (receiver as BookingViewModel).refreshWallet()
            11 -> (receiver as BookingViewModel).refreshWallet()
            12 -> (receiver as BookingViewModel).loadCatalog(false)
            else -> (receiver as PaymentSessionManager).ensureActive()
        }
    }
}

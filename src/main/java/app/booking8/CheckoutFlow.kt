/*
 * Wraps the payment API's two checkout paths with analytics. Each public method tags the call with
 * a journal party and an item count, and both go through processCheckout. processCheckout runs the
 * payment call, then records OrderStarted on success. On a REJECTED PaymentException it records
 * OrderRefused before rethrowing.
 */
package app.booking8

import analytics.AnalyticsTracker
import app.cart.Cart
import app.event.OrderRefused
import app.event.OrderStarted
import app.event.Party
import payment.PaymentErrorCode
import payment.PaymentException
import app.payment3.PaymentApi
import schedule.ScheduleItemId

/**
 * Фасад оформления с продуктовой аналитикой. Пишет в [AnalyticsTracker]: после успешного оформления —
 * событие «заказ начат» ([OrderStarted]), при отклонении оплаты — отказ ([OrderRefused]).
 */
class CheckoutFlow(
    private val checkout: PaymentApi,
    private val activity: AnalyticsTracker,
) {
    /** Оформить корзину целиком одним заказом; корзина не должна быть пустой. Журнал — [Party.CART]. */
    @Throws(PaymentException::class)
    suspend fun checkoutCart(cart: Cart): String {
        // An empty cart fails here with IllegalArgumentException, before any payment call or
        // analytics event.
        require(cart.items.isNotEmpty())
        // The logged count is the number of cart entries, so a cart of 3 items records
        // OrderStarted(CART, 3).
        return processCheckout(Party.CART, cart.items.size) { checkout.checkoutCart(cart) }
    }

    /** Оформить запись из расписания одним пунктом. Журнал — [Party.SCHEDULE]. */
    @Throws(PaymentException::class)
    suspend fun checkoutSchedule(item: ScheduleItemId): String =
        processCheckout(Party.SCHEDULE, 1) { checkout.checkoutSchedule(item) }

    /**
     * Общий учёт для всех видов оформления. [process] бросает [PaymentException] при ошибке — она
     * пробрасывается, а при коде [PaymentErrorCode.REJECTED] перед этим пишется [OrderRefused].
     * Без ошибки — [OrderStarted] с числом пунктов.
     */
    @Throws(PaymentException::class)
    suspend fun processCheckout(
        party: Party,
        items: Int,
        process: suspend () -> String,
    ): String {
        try {
            val started = process()
            // Recorded only after process returns, so a failed payment never produces
            // OrderStarted.
            activity.onEvent(OrderStarted(party, items))
            return started
        } catch (e: PaymentException) {
            // Only REJECTED produces OrderRefused; any other error code is rethrown with no event
            // recorded.
            if (e.kind == PaymentErrorCode.REJECTED) activity.onEvent(OrderRefused(party, e.code))
            // Rethrown unchanged, so callers still see the original code and reason.
            throw e
        }
    }
}

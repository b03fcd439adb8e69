/*
 * Checks that AnalyticsTracker turns app events into reporter calls and their parameters. A
 * capturing EventReporter records each action with its parameter map. The test feeds one payment
 * tap and three order states, then compares what arrived, in order.
 */
package analytics

import app.event.OrderState
import app.event.PaymentStarted
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackerTest {
    private val sent = mutableListOf<Pair<String, Map<String, Any?>>>()
    private val reporter = object : EventReporter {
        override fun reportUserId(userId: String?) {}
        override fun reportWith(action: String, extra: Map<String, Any?>) { sent += action to extra }
    }

    @Test
    fun paymentTapAndOnePaidOutcomeReachTheReporterWithTheirParameters() {
        // The second argument is a lambda that always gives 0L, so whatever the tracker reads from
        // it is fixed.
        val tracker = AnalyticsTracker(reporter) { 0L }
        tracker.onEvent(PaymentStarted("CardOnline"))
        // First an unpaid state, then the same paid order twice. Only one completion is expected,
        // so the repeated paid state must send nothing further.
        tracker.onEvent(OrderState(42, "CardOnline", isPaid = false, isCanceled = false, totalKopecks = 0))
        tracker.onEvent(OrderState(42, "CardOnline", isPaid = true, isCanceled = false, totalKopecks = 12345))
        tracker.onEvent(OrderState(42, "CardOnline", isPaid = true, isCanceled = false, totalKopecks = 12345))

        assertEquals(listOf("user_payment_tap_button", "system_payment_complete_order"), sent.map { it.first })
        assertEquals(
            mapOf("button_name" to "pay", "option" to "card_online", "subject" to "user", "space" to "payment",
                "object" to "button", "screen_name" to "payment", "event_id" to "userPaymentTapButtonPaymentPay"),
            sent[0].second,
        )
        // 12345 kopecks must reach the reporter as 123.45 roubles in order_price, the total
        // divided by 100.
        assertEquals(123.45, sent[1].second["order_price"])
        assertEquals("paid", sent[1].second["screen_name"])
        assertEquals("systemPaymentCompleteOrderPaid", sent[1].second["event_id"])
    }
}

package place.psycho.prototype

import android.view.View
import app.booking4.ItemBuilder
import app.booking5.BookingHostFragment
import app.booking5.DynamicProlongRequest
import app.booking7.Pending
import app.booking7.Rejected
import app.booking7.Suitability
import app.cache.ServerRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/**
 * Ordering a piece of equipment for a booking from its card (DynamicProlongRequest 1, which runs
 * observeRequest over BookingInteractor): the flip chart offered for the Blue room's coming
 * booking is ordered and held by the booking on the server; with the place's only one taken by
 * another booking at that time, the server's refusal is the result; an unpaid additional change
 * of the booking (the server's ChangeDto) holds the order back.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class BookingEquipmentTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private val booking get() = serverRule.server.state.reservations.first { it.owner == "9161234567" && it.roomId == 11 }

    // Signed in, the Blue room booking's card open, and the flip chart it offers ordered from it.
    private fun orderFlipChart(): Any? {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        val fragment = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        val viewModel = fragment.viewModel
        viewModel.openReservation("R${booking.id}")
        idleUntil { viewModel.state.value.serverBooking.data?.details?.booking?.id == booking.id.toString() && viewModel.state.value.catalog != null }
        val page = viewModel.state.value
        val catalog = runBlocking { viewModel.container.referenceCache[viewModel.catalogLanguage()] }!!
        val offers = ItemBuilder.listItems(page.serverBooking.data!!.details, page.catalog!!.getRoomById(11)!!, System.currentTimeMillis(), catalog)
        val choice = offers.first { it.kind == "flipchart" }.choices.single()
        DynamicProlongRequest(booking.id, fragment, 1)(choice)
        idleUntil { viewModel.state.value.bookingLoaded.result != null }
        return viewModel.state.value.bookingLoaded.result
    }

    @Test
    fun aFlipChartIsOrderedForTheBooking() {
        val result = orderFlipChart()
        assertTrue(result.toString(), result is Suitability)
        assertTrue(booking.stuff.toString(), "flipchart/standard" in booking.stuff)
    }

    @Test
    fun aFlipChartTakenAtThatTimeIsRefusedWithTheServersReason() {
        val state = serverRule.server.state
        booking.stuff.remove("flipchart/standard")
        val other = state.addReservation(12, booking.start, 60, 1, null, null, listOf("flipchart/standard"))
        try {
            val result = orderFlipChart()
            assertEquals(Rejected("none is free at that time"), result)
            assertFalse("flipchart/standard" in booking.stuff)
        } finally {
            other.canceled = true
        }
    }

    @Test
    fun anUnpaidAdditionalChangeHoldsTheOrderBack() {
        val state = serverRule.server.state
        val (paid, movement, orderedAt) = Triple(booking.paid, booking.movement, booking.orderedAt)
        booking.stuff.remove("flipchart/standard")
        booking.paid = 0.0; booking.movement = "additional"; booking.orderedAt = state.clock()
        try {
            val result = orderFlipChart()
            val change = (result as? Pending)?.changes?.single()
            assertTrue(result.toString(), change?.kind == app.payment.MovementType.ADDITIONAL && change.sum.kopecks > 0 && change.payBefore == state.payBeforeOf(booking) / 1000 * 1000)
            assertFalse("flipchart/standard" in booking.stuff)
        } finally {
            booking.paid = paid; booking.movement = movement; booking.orderedAt = orderedAt
        }
    }
}

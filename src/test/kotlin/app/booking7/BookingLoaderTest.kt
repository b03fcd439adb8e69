package app.booking7

import app.account.SuspendingRequest
import app.auth.PhoneAuthAction
import app.cache.ServerRule
import app.paging.ApiPage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import place.psycho.prototype.AppTestRunner
import place.psycho.prototype.PrototypeApp

/** The signed-in user's bookings, as the container's BookingLoader fetches them from the server. */
@RunWith(AppTestRunner::class)
class BookingLoaderTest {
    companion object {
        /** Before the application exists, so that the container's ApiClient sees the setting. */
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
        private val server get() = serverRule.server
    }

    @Test
    fun activeBookingsAreTheUsersComingOnesInOrder() = runBlocking {
        val container = (RuntimeEnvironment.getApplication() as PrototypeApp).getComponent()
        val repo = container.authRepository.value
        val phone = "9161234567"
        repo.callSafely { PhoneAuthAction(repo, 1, phone).invoke() }
        repo.callSafely { SuspendingRequest(2, repo, phone, ApiPage(server.state.codes.getValue(phone).code)).invoke() }

        val content = container.bookingLoader.value.fetchActiveBookings()
        // The seed's user has one booking on now, two to come and one past; other users' bookings
        // are not listed.
        assertEquals(listOf(null, "Bring the forms", null), content.bookings.map { it.comment })
        assertEquals(null, content.staleSince)
    }
}

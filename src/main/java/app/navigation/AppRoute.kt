package app.navigation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A navigation route: the [screen] to show plus optional ids, slugs and
 * flags for it.
 */
@Serializable
@SerialName("place.psycho.prototype.adapters.navigation.AppRoute")
data class AppRoute @JvmOverloads constructor(
    /** The screen this route resolves to. */
    val screen: AppScreen,
    /** Room ID. */
    val roomID: Int? = null,
    /** Booking ID. */
    val bookingID: String? = null,
    /** Place ID. */
    val placeID: Int? = null,
    /** Server booking ID. */
    val serverBookingID: Long? = null,
    /** Booking month. */
    val bookingMonth: Long? = null,
    /** Ticket ID. */
    val ticketID: Long? = null,
    /**
     * Ticket kind.
     */
    val ticketKind: String? = null,
    /** Ticket reservation ID. */
    val ticketReservationID: Long? = null,
    /** Referral code. */
    val referralCode: String? = null,
    /** Cart item ID. */
    val cartItemID: String? = null,
    /** Document anchor. */
    val documentAnchor: String? = null,
    /** Place slug. */
    val placeSlug: String? = null,
    /** Room slug. */
    val roomSlug: String? = null,
    /** Category key. */
    val categoryKey: String? = null,
    /** Whether booking doors get the focus. */
    val focusBookingDoors: Boolean = false,
    /** Schedule preselection. */
    val schedulePreselection: SchedulePreselection? = null,
    /** Whether checkout recovery is requested. */
    val checkoutRecovery: Boolean = false,
    /** The access key the key's QR screen shows. */
    val keyCode: String? = null,
) {
    // The route's request to recover its checkout, as the room panel (BookingState) checks for a
    // payment to report: true when asked, else null.
    val paymentNotice: Boolean? get() = checkoutRecovery.takeIf { it }

    // The route as StateCoroutine kind 2 reads it: its screen, the centre (group) and room (item)
    // it names, and its extra, the schedule preselection.
    val type: AppScreen get() = screen
    val groupId: Int? get() = placeID
    val itemId: Int? get() = roomID
    val extra: SchedulePreselection? get() = schedulePreselection
}

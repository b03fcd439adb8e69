/*
 * The app events that AnalyticsTracker.onEvent turns into flat analytics events, with the fields
 * it reads, under the names their senders use where those differ (CodeSent, SignInAttempted,
 * AddedEvent, Event, MoveEvent, EventAction, EventKind, MoveEventType, ActiveVisitSnapshot).
 */
package app.event

import analytics.ActionType

sealed interface AnalyticsEvent

data class SearchShown(
    val results: Int,
    val nearby: Int,
    val hasDate: Boolean,
    val hasTime: Boolean,
    val filters: Int,
    val sort: String,
) : AnalyticsEvent

/** A schedule slot picked for a room. */
data class ItemGroup(val roomId: Int, val startTime: Long, val durationMin: Int, val persons: Int) : AnalyticsEvent

/** A place's booking added to the cart; groupSize is the number of cart items after it. */
data class CartSubmitted(val placeId: Int, val groupSize: Int) : AnalyticsEvent

typealias AddedEvent = CartSubmitted

/** Where an order was started from. */
enum class Party { CART, SCHEDULE }

data class OrderStarted(val source: Party, val items: Int) : AnalyticsEvent

data class OrderRefused(val source: Party, val code: Int?) : AnalyticsEvent

data class OrderState(
    val receipt: Long,
    val kind: String,
    val isPaid: Boolean,
    val isCanceled: Boolean,
    val totalKopecks: Long,
) : AnalyticsEvent

data class PaymentStarted(val option: String) : AnalyticsEvent

data class PaymentFailed(val code: Int?) : AnalyticsEvent

/** How the phone sign-in code reaches the user. */
enum class PaymentMethod { CALL, SMS }

/** A sign-in code was requested (PhoneVerifier sends it as CodeSent). */
data class SignInSubmitted(val method: PaymentMethod) : AnalyticsEvent

typealias CodeSent = SignInSubmitted

/** The backend accepted a sign-in (PhoneVerifier sends it as SignInAttempted). */
data class SignInCompleted(val method: PaymentMethod) : AnalyticsEvent

typealias SignInAttempted = SignInCompleted

data class SignInFailed(val paymentMethod: PaymentMethod, val reason: String?) : AnalyticsEvent

/** The booking changes reported, as the user actions that make them. */
typealias EventAction = ActionType

typealias EventKind = ActionType

typealias MoveEventType = ActionType

data class BookingChanged(val change: EventAction) : AnalyticsEvent

typealias Event = BookingChanged

typealias MoveEvent = BookingChanged

data class DoorAnswered(val door: String, val reason: String?, val success: Boolean) : AnalyticsEvent

data class AccountKnown(val accountId: String) : AnalyticsEvent

object SignedOut : AnalyticsEvent

object RegistrationCompleted : AnalyticsEvent

typealias ActiveVisitSnapshot = RegistrationCompleted

data class TicketSubmitted(val kind: String, val hasRoom: Boolean, val hasPhoto: Boolean) : AnalyticsEvent

/**
 * A slot picked in the slots sheet (SlotSelectionUpdate), as its day, start minute and length: the
 * same schedule-slot report as ItemGroup, for one person unless told.
 */
fun SlotSelected(roomId: Int, date: String, start: Int, minutes: Int, persons: Int = 1): ItemGroup =
    ItemGroup(roomId, app.booking5.Selection(roomId, date, start, minutes, persons).toTimeSlot().startMillis, minutes, persons)

/*
 * Turns app analytics events into flat named events and passes them to an EventReporter. onEvent
 * sends each event type to a track method, which goes through logEvent to drop null parameters and
 * then through sendEvent. sendEvent builds the event name, adds the standard keys and a camelCase
 * event_id, and hands the result to the sink. pendingOrderIds links payment results across calls:
 * an order's outcome is logged only after a non-final state for it was seen, and setUserId clears
 * that set when the user changes or signs out. With NoopEventSink as the sink, every entry point
 * returns before doing any work.
 */
package analytics

import app.event.AccountKnown
import app.event.AnalyticsEvent
import app.event.BookingChanged
import app.event.CartSubmitted
import app.event.DoorAnswered
import app.event.ItemGroup
import app.event.OrderRefused
import app.event.OrderStarted
import app.event.OrderState
import app.event.Party
import app.event.PaymentFailed
import app.event.PaymentMethod
import app.event.PaymentStarted
import app.event.RegistrationCompleted
import app.event.SearchShown
import app.event.SignInCompleted
import app.event.SignInFailed
import app.event.SignInSubmitted
import app.event.SignedOut
import app.event.TicketSubmitted
import app.fragment.ResourceUtils
import common.DateUtils
import java.util.Locale

class AnalyticsTracker(
    private val sink: EventReporter,
    private val clock: () -> Long,
) {
    /**
     * Last id passed to the sink; the same non-null id is not reported twice in a row.
     */
    private var userId: String? = null
    /**
     * Fallback for trackButtonTap when the caller gives no screen; if this is null too,
     * Screen.HOME is used.
     */
    private var defaultScreen: Screen? = null
    private var lastTimestamp = 0L
    /**
     * Orders seen in a non-final payment state, kept in arrival order. A paid or canceled result
     * is logged only if removing its id from here succeeds, so each pending entry yields at most
     * one outcome.
     */
    private val pendingOrderIds = linkedSetOf<Long>()
    private var baseParams: Map<String, Any?> = emptyMap()
    private var enabled = true

    companion object {
        private val CAMEL_BOUNDARY = Regex("([a-z0-9])([A-Z])")
        private val NON_ALNUMERIC = Regex("[^a-zA-Z0-9]+")

        /**
         * A tap on one of a screen's action buttons (calendar, share, repeat, ...), reported like
         * the other taps: the button is named by the action's raw string.
         */
        @JvmStatic
        fun trackClick(tracker: AnalyticsTracker, action: ActionType, screen: Screen) {
            tracker.logEvent(
                subject = "user",
                space = "action",
                action = "tap",
                objectName = "button",
                screen = screen,
                "button_name" to action.value
            )
        }
    }

    /**
     * First splits camel case where a lower-case letter or digit is followed by a capital, then
     * turns every run of other characters into one underscore and trims the ends. CardOnline gives
     * card_online, and Apple Pay! gives Apple_Pay_ and then apple_pay.
     */
    private fun String.toSnakeCase(): String {
        return this
            .replace(CAMEL_BOUNDARY, "$1_$2")
            .replace(NON_ALNUMERIC, "_")
            .trim('_')
            .lowercase(locale = Locale.ROOT)
    }

    fun trackScheduleSlotSelected(roomId: Int, startTime: Long, durationMin: Int, persons: Int) {
        val today = DateUtils.startOfDay(clock.invoke())

        val day = DateUtils.startOfDay(startTime)
        // Both times are cut to the start of their day before the integer division by 86,400,000
        // ms, so a slot two days ahead counts as 2 at any hour. A slot in the past gives a
        // negative value, which the event clamps to 0.
        val diffDays = (day - today) / (24 * 60 * 60 * 1000L)

        logEvent(
            subject = "user",
            space = "schedule",
            action = "select",
            objectName = "slot",
            screen = Screen.SCHEDULE,
            "room_id" to roomId,
            "duration_min" to durationMin,
            "days_ahead" to diffDays.coerceAtLeast(0),
            "persons" to persons
        )
    }

    fun trackCartSubmit(roomId: Int, itemsInCart: Int) {
        logEvent(
            subject = "user",
            space = "cart",
            action = "submit",
            objectName = "booking",
            screen = Screen.SCHEDULE,
            "room_id" to roomId,
            "items_in_cart" to itemsInCart
        )
    }

    fun trackDoorAccess(door: String, reason: String?, isOpened: Boolean) {
        logEvent(
            subject = "system",
            space = "access",
            action = if (isOpened) "complete" else "fail",
            objectName = "door",
            screen = Screen.BOOKING,
            "door_kind" to door.toSnakeCase(),
            "reason" to reason?.toSnakeCase()
        )
    }

    /**
     * fromCart picks both the screen and the source value. A null code is reported as other;
     * otherwise the code goes to ResourceUtils.codeName with the code_ prefix.
     */
    fun trackOrderCreateFailed(code: Int?, fromCart: Boolean) {
        logEvent(
            subject = "system",
            space = "payment",
            action = "fail",
            objectName = "order",
            screen = if (fromCart) Screen.CART else Screen.SCHEDULE,
            "source" to (if (fromCart) "cart" else "schedule"),
            "reason" to (code?.let { ResourceUtils.codeName(it, "code_") } ?: "other"),
            "stage" to "create"
        )
    }

    fun trackOrderStart(itemsCount: Int, fromCart: Boolean) {
        logEvent(
            subject = "system",
            space = "payment",
            action = "start",
            objectName = "order",
            screen = if (fromCart) Screen.CART else Screen.SCHEDULE,
            "source" to (if (fromCart) "cart" else "schedule"),
            "items_count" to itemsCount
        )
    }

    fun trackPayTap(option: String) {
        logEvent(
            subject = "user",
            space = "payment",
            action = "tap",
            objectName = "button",
            screen = Screen.PAYMENT,
            "button_name" to "pay",
            "option" to option.toSnakeCase()
        )
    }

    fun trackPayFailed(code: Int?) {
        logEvent(
            subject = "system",
            space = "payment",
            action = "fail",
            objectName = "order",
            screen = Screen.PAYMENT,
            "reason" to (code?.let { ResourceUtils.codeName(it, "code_") } ?: "other"),
            "stage" to "pay"
        )
    }

    fun trackPaymentResult(
        orderId: Long,
        kind: String,
        isPaid: Boolean,
        isCanceled: Boolean,
        totalKopecks: Long,
    ) {
        // isPaid is checked first, so a state with both flags set counts as paid, and a state with
        // neither flag only records the order. For example, order 42 arrives pending, then arrives
        // paid with 12345 kopecks, which logs order_price 123.45; a second paid result for 42
        // finds nothing to remove and is ignored.
        when {
            isPaid -> {
                if (!pendingOrderIds.remove(orderId)) {
                    return
                }

                logEvent(
                    subject = "system",
                    space = "payment",
                    action = "complete",
                    objectName = "order",
                    screen = Screen.PAID,
                    "receipt_type" to kind.toSnakeCase(),
                    "order_price" to totalKopecks / 100.0,
                    "currency" to "RUB"
                )
            }

            isCanceled -> {
                if (!pendingOrderIds.remove(orderId)) {
                    return
                }

                logEvent(
                    subject = "system",
                    space = "payment",
                    action = "fail",
                    objectName = "order",
                    screen = Screen.PAYMENT,
                    "receipt_type" to kind.toSnakeCase(),
                    "reason" to "canceled",
                    "stage" to "pay"
                )
            }

            else -> {
                // Adding an id that is already present changes nothing, because the set keeps one
                // entry per order.
                pendingOrderIds += orderId
            }
        }
    }

    /**
     * Takes the instance lock so the id and the pending set change together with onEvent. Pending
     * orders survive only the first sign-in from null; switching from one user to another, or to
     * null, clears them. A null id is never treated as a duplicate, so each repeated sign-out
     * clears the set and reports again.
     */
    fun setUserId(id: String?) {
        synchronized(this) {
            if (id != null && id == userId) {
                return
            }

            if (userId != null || id == null) {
                pendingOrderIds.clear()
            }

            userId = id
            sink.reportUserId(id)
        }
    }

    fun trackAuthResult(subject: String, action: String, method: PaymentMethod, reason: String?) {
        logEvent(
            subject = subject,
            space = "account",
            action = action,
            objectName = "session",
            screen = Screen.SIGN_IN,
            "method" to method.name.lowercase(locale = Locale.ROOT),
            "reason" to reason?.toSnakeCase()
        )
    }

    fun trackSupportTicket(kind: String, hasRoom: Boolean, hasPhoto: Boolean) {
        logEvent(
            subject = "user",
            space = "support",
            action = "submit",
            objectName = "ticket",
            screen = Screen.SUPPORT,
            "kind" to kind.toSnakeCase(),
            "has_room" to hasRoom,
            "has_photo" to hasPhoto
        )
    }

    /**
     * Unlike logEvent, this keeps the caller's params even when their values are null. button_name
     * is added last, so it replaces any param of the same name.
     */
    @Synchronized
    fun trackButtonTap(
        button: ActionType,
        screen: Screen? = null,
        space: String? = null,
        vararg params: Pair<String, Any?>,
    ) {
        if (sink === NoopEventSink) {
            return
        }

        val effectiveScreen = screen ?: (defaultScreen ?: Screen.HOME)
        val effectiveSpace = space ?: effectiveScreen.group
        sendEvent(
            subject = "user",
            space = effectiveSpace,
            action = "tap",
            objectName = "button",
            screen = effectiveScreen,
            params = params.toMap() + ("button_name" to button.value)
        )
    }

    fun trackSearchResults(
        results: Int,
        nearby: Int,
        hasDate: Boolean,
        hasTime: Boolean,
        filters: Int,
        sort: String
    ) {
        logEvent(
            subject = "system",
            space = "search",
            action = "view",
            objectName = "screen",
            screen = Screen.SEARCH_RESULTS,
            "results_count" to results,
            "nearby_count" to nearby,
            "has_date" to hasDate,
            "has_time" to hasTime,
            "filters_count" to filters,
            "sort" to sort.toSnakeCase()
        )
    }

    @Synchronized
    fun onEvent(event: AnalyticsEvent) {
        // Events are routed under the instance lock, so the track methods reached from here run
        // one at a time alongside setUserId and trackButtonTap.
        if (sink == NoopEventSink) {
            return
        }

        when (event) {
            is SearchShown -> {
                trackSearchResults(
                    event.results,
                    event.nearby,
                    event.hasDate,
                    event.hasTime,
                    event.filters,
                    event.sort
                )
            }

            is ItemGroup -> {
                trackScheduleSlotSelected(
                    event.roomId,
                    event.startTime,
                    event.durationMin,
                    event.persons
                )
            }

            is CartSubmitted -> {
                trackCartSubmit(event.placeId, event.groupSize)
            }

            is OrderStarted -> {
                // Any source other than Party.CART is reported as coming from the schedule.
                trackOrderStart(event.items, event.source == Party.CART)
            }

            is OrderRefused -> {
                trackOrderCreateFailed(event.code, event.source == Party.CART)
            }

            is OrderState -> {
                trackPaymentResult(
                    event.receipt,
                    event.kind,
                    event.isPaid,
                    event.isCanceled,
                    event.totalKopecks
                )
            }

            is PaymentStarted -> {
                trackPayTap(event.option)
            }

            is PaymentFailed -> {
                trackPayFailed(event.code)
            }

            is SignInSubmitted -> {
                trackAuthResult(
                    "user",
                    "submit",
                    event.method,
                    null
                )
            }

            is SignInCompleted -> {
                trackAuthResult(
                    "system",
                    "complete",
                    event.method,
                    null
                )
            }

            is SignInFailed -> {
                trackAuthResult(
                    "system",
                    "fail",
                    event.paymentMethod,
                    event.reason
                )
            }

            is BookingChanged -> {
                // The change kind is its enum constant name in lower case, not passed through
                // toSnakeCase.
                logEvent(
                    subject = "system",
                    space = "booking",
                    action = "complete",
                    objectName = "booking",
                    screen = Screen.BOOKING,
                    "change" to event.change.name.lowercase(locale = Locale.ROOT),
                )
            }

            is DoorAnswered -> {
                trackDoorAccess(
                    event.door,
                    event.reason,
                    event.success
                )
            }

            is AccountKnown -> {
                setUserId(event.accountId)
            }

            // SignedOut and RegistrationCompleted are matched by equality rather than by type, as
            // single instances.
            SignedOut -> {
                setUserId(null)
            }

            RegistrationCompleted -> {
                logEvent(
                    subject = "system",
                    space = "account",
                    action = "complete",
                    objectName = "session",
                    screen = Screen.PROFILE,
                    "is_registration" to true
                )
            }

            is TicketSubmitted -> {
                trackSupportTicket(event.kind, event.hasRoom, event.hasPhoto)
            }
        }
    }

    private fun sendEvent(
        subject: String,
        space: String,
        action: String,
        objectName: String,
        screen: Screen,
        params: Map<String, Any?>,
    ) {
        // The event name is the four parts joined by underscores, for example
        // user_payment_tap_button for trackPayTap.
        val eventPath = listOf(subject, space, action, objectName)
        val event = eventPath.joinToString("_")

        // The standard keys are written after the copy, so they replace any caller param with the
        // same name.
        val eventParams = params.toMutableMap()
        eventParams["subject"] = subject
        eventParams["space"] = space
        eventParams["object"] = objectName
        eventParams["screen_name"] = screen.route

        // Tokens of the event path, the screen and the object's name form a camelCase event id
        val nameToken = eventParams["${objectName}_name"] as? String
        val allTokens = buildList {
            addAll(eventPath.flatMap {
                it.split('_')
            })
            addAll(screen.route.split('_'))

            if (nameToken != null) {
                addAll(nameToken.split('_'))
            }
        }

        // Empty pieces from doubled or edge underscores are dropped before indexing, so the first
        // real token stays lower case and each later token has only its first letter raised. For
        // trackPayTap the id starts with userPaymentTapButton, has the route's tokens in the
        // middle and ends with Pay.
        eventParams["event_id"] = allTokens.asSequence()
            .filter { it.isNotEmpty() }
            .mapIndexed { index, chunk ->
                if (index == 0) {
                    chunk
                } else {
                    chunk.replaceFirstChar { it.uppercaseChar() }
                }
            }
            .joinToString("")

        sink.reportWith(event, eventParams)
    }

    fun logEvent(
        subject: String,
        space: String,
        action: String,
        objectName: String,
        screen: Screen,
        vararg params: Pair<String, Any?>,
    ) {
        if (sink == NoopEventSink) {
            return
        }

        // Parameters without a value are left out
        val eventParams = params
            .mapNotNull { param ->
                param.second?.let {
                    // A null reason, as from trackDoorAccess, therefore leaves only the other keys
                    // in the event.
                    param.first to it
                }
            }.toMap()

        sendEvent(subject, space, action, objectName, screen, eventParams)
    }

    /**
     * Warnings are always attributed to the home screen, and through warning_name the name also
     * ends the event_id.
     */
    fun trackWarning(warningName: String) {
        logEvent(
            subject = "system",
            space = "app",
            action = "view",
            objectName = "warning",
            screen = Screen.HOME,
            "warning_name" to warningName.toSnakeCase()
        )
    }

    /** An event under the name SlotLoader reports it by. */
    fun track(event: AnalyticsEvent) = onEvent(event)

    // Whether the tracker reports at all (ScreenInitializer starts its ModeObserver only then):
    // NONE with the no-op sink, whose entry points all return at once.
    val mode: app.data.AppMode get() = if (sink == NoopEventSink) app.data.AppMode.NONE else app.data.AppMode.REPORTING
}

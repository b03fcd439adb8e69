// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.booking5

import api.ApiException
import api.BookingSession
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import model.Booking
import navigation.NavAction
import navigation.NavRequest

/**
 * Suspend lambda that starts a new booking session and loads the booking. If the action rejects
 * the first result, it loads once more with the flag set. It then either stores the booking in the
 * UI state and navigates, or sends the action's fallback event when the result is still not
 * allowed.
 */
internal class SyncContinuation(
    val viewModel: BookingViewModel,
    val action: NavAction,
    val request: NavRequest,
    completion: Continuation<*>?,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * 0 means not started, 1 is waiting on the first load, 2 is waiting on the second load and 3
     * is waiting on the fallback send.
     */
    var label: Int = 0
    /**
     * The CoroutineScope given to create. It is kept across suspensions because locals do not
     * survive them, and it is cleared before the last suspension point.
     */
    var scope: Any? = null
    /**
     * The session created on the first run, saved so that a resume after the first load can reuse
     * it.
     */
    var session: BookingSession? = null

    /**
     * The scope argument is stored on the new instance because invokeSuspend reads it from this
     * field on every run.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = SyncContinuation(viewModel, action, request, completion)
        continuation.scope = value
        return continuation
    }

    override fun invoke(scope: Any?, completion: Any?): Any? =
        (create(scope as CoroutineScope, completion as Continuation<*>) as SyncContinuation)
            .invokeSuspend(Result.success(Unit))

    /**
     * Each run re-enters at the step recorded in label and rebuilds its locals from fields.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val action = action
        val state = label
        val viewModel = viewModel
        val scope: CoroutineScope
        val started: BookingSession?
        var responseData: Booking?

        if (state == 3) {
            // The fallback send has completed, so only a failure is rethrown and the work ends.
            result.getOrThrow()
            return Unit
        }
        if (state != 0 && state != 1 && state != 2) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        if (state == 0) {
            result.getOrThrow()
            scope = this.scope as CoroutineScope
            // A new session is created only on the first run; resumes take the saved one.
            started = BookingViewModel.newSession()
        } else {
            scope = this.scope as CoroutineScope
            started = session
        }
        // An ApiException thrown by either load, or delivered on resume, turns into a null
        // booking. That null is then handled like a rejected result below.
        responseData = try {
            if (state == 2) {
                result.getOrThrow() as Booking?
            } else {
                val first = if (state == 1) {
                    result.getOrThrow()
                } else {
                    val prototypeApp = viewModel.app
                    this.scope = scope
                    session = started
                    // scope, session and label are written before load is called, so a resume at
                    // label 1 can restore them.
                    label = 1
                    val loaded = prototypeApp.repository().load(started, false, this)
                    if (loaded === coroutineSingletonsSuspended) {
                        return coroutineSingletonsSuspended
                    }
                    loaded
                }
                val firstBooking = first as Booking?
                if (action.isAllowed(firstBooking)) {
                    firstBooking
                } else {
                    // Load again with the flag set when the first result is not accepted.
                    val prototypeApp = viewModel.app
                    this.scope = scope
                    session = null
                    // A resume at label 2 returns the second result without checking it here; it
                    // is checked once, after the try.
                    label = 2
                    val second = prototypeApp.repository().load(started, true, this)
                    if (second === coroutineSingletonsSuspended) {
                        return coroutineSingletonsSuspended
                    }
                    second as Booking?
                }
            }
        } catch (e: ApiException) {
            null
        }
        // Throws if the scope was cancelled during loading, so neither the fallback nor navigation
        // runs after cancellation.
        scope.ensureActive()
        // Example: if both loads return bookings the action rejects, responseData holds the second
        // one, this check fails and the fallback event is sent.
        if (!action.isAllowed(responseData)) {
            // The fields are cleared before the final suspension because nothing after it reads
            // them.
            this.scope = null
            session = null
            label = 3
            if (viewModel.app.repository().send(action.fallback, this) === coroutineSingletonsSuspended) {
                return coroutineSingletonsSuspended
            }
        } else {
            // The compareAndSet is retried until a copy built from the current value is stored, so
            // a concurrent update is not overwritten. The loaded booking is one of the copyWith
            // arguments.
            val stateFlow = viewModel.mutableUiState
            while (true) {
                val value = stateFlow.value
                if (stateFlow.compareAndSet(
                        value,
                        BookingUiState.copyWith(
                            value, null, null, responseData, false, null, null, null, false, 0, null, false, null,
                            null, 0, null, false, null, null, null, null, null, null, null, false, null, null, null,
                            null, false, null, null, null, null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, false, null, null, -25, 262143,
                        ),
                    )
                ) {
                    break
                }
            }
            // Navigation runs only after the state already holds the booking.
            viewModel.navigate(action, request)
        }
        return Unit
    }

    private val coroutineSingletonsSuspended: Any
        get() = COROUTINE_SUSPENDED
}

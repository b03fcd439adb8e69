// SuspendLambda and its members are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.booking5

import app.booking7.BookingLoader
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1

/**
 * Coroutine that returns the result of [BookingLoader.fetchBooking] called
 * with [timeout] on the loader reachable from [owner].
 *
 * @param owner      The [BookingViewModel] that provides the [BookingLoader].
 * @param timeout    Value passed to [BookingLoader.fetchBooking].
 * @param completion Standard coroutine continuation.
 */
internal class AwaitValueCoroutine(
    private val owner: BookingViewModel,
    private val timeout: Long,
    completion: Continuation<Any?>?,
) : SuspendLambda(1, completion), Function1<Continuation<Any?>, Any?> {

    /**
     * 0 before fetchBooking is called, 1 while waiting for its result.
     */
    var label = 0

    /**
     * Starts a new instance on the given continuation instead of running this one, so the label
     * here stays untouched.
     */
    override fun invoke(p1: Continuation<Any?>): Any? =
        AwaitValueCoroutine(owner, timeout, p1).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineLabel = label
        when (coroutineLabel) {
            0 -> {
                result.getOrThrow()
                // The loader is looked up through owner.app's component each time the first
                // step runs.
                val loader = owner.app.getComponent().bookingLoader.value
                label = 1
                // timeout is passed through unchanged; label is already 1, so if fetchBooking
                // suspends, its eventual result arrives in branch 1.
                val bookingResult = (suspend { loader.fetchBooking(timeout) }).startCoroutineUninterceptedOrReturn(this)
                if (bookingResult === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                // When fetchBooking completes without suspending, its value is returned directly
                // as the coroutine result.
                return bookingResult
            }
            1 -> {
                // After suspension, the value the coroutine was resumed with is returned, or its
                // failure is rethrown.
                return result.getOrThrow()
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
    }

}

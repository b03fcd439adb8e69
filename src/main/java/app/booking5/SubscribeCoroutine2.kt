// SuspendLambda, its members and KotlinNothingValueException are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.booking5

import Y1.a
import app.fragment.ResourceUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Coroutine that collects the flow held by [owner]'s state owner with an
 * [ActionResultHandler]; the collection is not expected to complete.
 *
 * @param owner      The [BookingViewModel] whose flow is collected.
 * @param completion Standard coroutine continuation.
 */
internal class SubscribeCoroutine2(
    private val owner: BookingViewModel,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    /**
     * Branch selector for invokeSuspend: 0 runs the setup, 1 handles a resume, and anything else
     * throws.
     */
    var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): SubscribeCoroutine2 =
        SubscribeCoroutine2(owner, completion as Continuation<Any?>)

    /**
     * Runs the first step on a new instance and returns COROUTINE_SUSPENDED to the caller,
     * whatever that step returned.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        (create(p1, p2) as SubscribeCoroutine2).invokeSuspend(Result.success(Unit))
        return COROUTINE_SUSPENDED
    }

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineLabel = label
        when (coroutineLabel) {
            0 -> {
                result.getOrThrow()
                // Read fresh from owner.stateOwner when the first step runs, not kept in a field.
                val holder = owner.paymentManager

                // The handler is created with 1 and owner, then passed to the holder's flow
                // together with this coroutine as the continuation.
                val handler = ActionResultHandler( 1,owner)
                // Label moves to 1 before the call so that a resume after suspension enters the
                // second branch.
                label = 1
                if ((holder.mutableState as MutableStateFlow<ResourceUtils>).a(handler, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            1 -> {
                // A failed result is rethrown first; a successful resume still throws
                // KotlinNothingValueException, so branch 1 never returns a value.
                result.getOrThrow()
                // Collection never returns normally.
                throw KotlinNothingValueException()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return COROUTINE_SUSPENDED
    }

}

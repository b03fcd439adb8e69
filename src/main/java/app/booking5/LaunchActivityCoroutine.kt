// SuspendLambda and its members are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.booking5

import app.common.BookingUtils
import app.persistence.ScreenBinder
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import place.psycho.prototype.MainActivity
import place.psycho.prototype.PrototypeApp

/**
 * Coroutine that builds a [ScreenBinder] from [scope] and [app] and passes it,
 * together with [activity], to [BookingUtils.observeNetworkState].
 *
 * @param activity   The [MainActivity] passed to [BookingUtils.observeNetworkState].
 * @param scope      The flow passed to [ScreenBinder].
 * @param app        The [PrototypeApp] instance passed to [ScreenBinder].
 * @param completion Standard coroutine continuation parameter.
 */
internal class LaunchActivityCoroutine(
    private val activity: MainActivity,
    private val scope: MutableStateFlow<Any?>,
    private val app: PrototypeApp,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    /**
     * 0 on the first run, 1 after observeNetworkState has been called; a resume reads it to pick
     * the branch.
     */
    var label = 0

    /**
     * Copies activity, scope and app into a new instance tied to completion; the value argument is
     * not used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): LaunchActivityCoroutine =
        LaunchActivityCoroutine(activity, scope, app, completion as Continuation<Any?>)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? =
        (create(p1, p2) as LaunchActivityCoroutine).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineLabel = label
        return when (coroutineLabel) {
            0 -> {
                result.getOrThrow()
                // The binder is built from scope, the constant 5 and app on each first run, so
                // every launch gets its own instance.
                val handler: ScreenBinder = ScreenBinder(scope, 5, app)
                // Setting label before the call means any later resume, whatever
                // observeNetworkState does, lands in branch 1.
                label = 1
                // Suspends only when the call itself suspends.
                val outcome = (suspend { BookingUtils.observeNetworkState(activity, handler) }).startCoroutineUninterceptedOrReturn(this)
                // When observeNetworkState finishes without suspending, the coroutine completes
                // here with Unit; otherwise it ends through a resume into branch 1.
                if (outcome === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else Unit
            }
            1 -> {
                // A failed resume result is rethrown here; otherwise the coroutine completes with
                // Unit.
                result.getOrThrow()
                Unit
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

}

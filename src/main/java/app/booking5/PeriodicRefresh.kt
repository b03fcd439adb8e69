/*
 * Runs a suspend block that, when started with true, republishes the host view model's current
 * state to host.stateListener after each delay, in an endless loop. Started with false, it returns
 * Unit at once. i creates a fresh instance per invocation carrying the flag, and invoke runs that
 * instance's l. label records the resume point, so l may only resume at label 1.
 */
package app.booking5

class PeriodicRefresh(
    val viewModel: BookingHostFragment,
    continuation: kotlin.coroutines.Continuation<Any?>?
) : C1.SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    var label: Int = 0
    var enabled: Boolean = false

    /**
     * A new instance is made for every invocation, so label and enabled always start fresh instead
     * of being shared between runs.
     */
    override fun i(continuation: kotlin.coroutines.Continuation<Any?>, value: Any?): kotlin.coroutines.Continuation<Any?> {
        val refresh = PeriodicRefresh(viewModel, continuation)
        refresh.enabled = value as Boolean
        return refresh
    }

    override fun invoke(value: Any?, continuation: Any?): Any? {
        return (i(continuation as kotlin.coroutines.Continuation<Any?>, value as Boolean) as PeriodicRefresh).l(Unit)
    }

    // C1.j_2's Java invokeSuspend(Object) is not an override to kotlinc, so this hands on itself.
    override fun invokeSuspend(result: Result<Any?>): Any? = l(result.getOrThrow())

    fun l(result: Any?): Any? {
        val suspended = B1.a_2.COROUTINE_SUSPENDED
        // On resume at label 1 control falls into the loop and publishes; any other nonzero label
        // cannot come from invoke.
        if (label != 0) {
            if (label == 1) {
                Z3.b_2.I0(result)
            } else {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        } else {
            Z3.b_2.I0(result)
            if (!enabled) {
                return Unit
            }
            label = 1
            // The first publish happens only after a full delay, not immediately on start.
            if (V1.B_2.h(30000L, this) == suspended) {
                return suspended
            }
        }

        // Re-publishes the current state every 30 seconds.
        while (true) {
            val host = viewModel
            host.stateListener?.invoke(host.viewModel.state.value)
            label = 1
            // The loop has no exit; each pass returns only by suspending in the delay.
            if (V1.B_2.h(30000L, this) == suspended) {
                return suspended
            }
        }
    }
}

/*
 * A bound reference to a two-argument function (a suspending one-argument method takes its
 * continuation as the second argument), in the form the container's factory builds it: the
 * receiver and the kind choose the call; arity, owner, name, descriptor and flags only describe
 * it. Kind 20 is ImageLoader.warm(String), ContactsLoader's prefetch step; kind 21 writes the
 * search-wish form's text and phone (SearchPanelLayout's FormWatcher) into BookingViewModel's wish.
 */
package app.booking5

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.update
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class DelegatingFunctionReference(
    private val receiver: Any?,
    private val kind: Int,
) : Function2<Any?, Any?, Any?> {

    @Suppress("UNUSED_PARAMETER")
    constructor(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, kind: Int) :
        this(receiver, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        20 -> {
            val loader = receiver as ImageLoader
            val url = p1 as String
            (suspend { loader.warm(url) }).startCoroutineUninterceptedOrReturn(p2 as Continuation<Unit>)
        }
        21 -> (receiver as BookingViewModel).mutableWishState.update { it.copy(text = p1 as String, phone = p2 as String, error = null) }
        else -> throw IllegalStateException("no function of kind $kind")
    }
}

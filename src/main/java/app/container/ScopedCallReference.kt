/*
 * Adapts a bound reference to the three-argument q_2 interface: f casts its arguments to Int,
 * Boolean and d_2 and calls reportShown on the StoryShownReporter receiver.
 */
package app.container

import A1.d_2
import K1.q_2
import app.notify.StoryShownReporter
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ScopedCallReference(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), q_2<Any?, Any?, Any?, Any?> {
    override fun f(p1: Any?, p2: Any?, p3: Any?): Any? {
        return (receiver as StoryShownReporter).reportShown((p1 as Number).toInt(), p2 as Boolean, p3 as d_2)
    }
}

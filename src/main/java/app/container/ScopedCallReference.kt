/*
 * Adapts a bound reference to a suspend (Int, Boolean) function: invoke calls reportShown on the
 * StoryShownReporter receiver with the highlight id and the manual flag.
 */
package app.container

import app.notify.StoryShownReporter
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ScopedCallReference(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), suspend (Int, Boolean) -> Unit {
    override suspend fun invoke(p1: Int, p2: Boolean) {
        (receiver as StoryShownReporter).reportShown(p1, p2)
    }
}

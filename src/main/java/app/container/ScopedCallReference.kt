/*
 * Adapts a bound reference to a suspend (Int, Boolean) function: invoke calls reportShown on the
 * StoryShownReporter receiver with the highlight id and the manual flag. The arity, owner, name,
 * signature and flags describe the reporter's method as a callable reference does.
 */
package app.container

import app.notify.StoryShownReporter

internal class ScopedCallReference(
    @Suppress("unused") val arity: Int,
    val receiver: Any?,
    @Suppress("unused") val owner: Class<*>,
    @Suppress("unused") val name: String,
    @Suppress("unused") val signature: String,
    @Suppress("unused") val flags: Int,
) : suspend (Int, Boolean) -> Unit {
    override suspend fun invoke(p1: Int, p2: Boolean) {
        (receiver as StoryShownReporter).reportShown(p1, p2)
    }
}

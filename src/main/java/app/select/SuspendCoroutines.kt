/*
 * Hand-on: kotlinx.coroutines.selects SelectImplementation, under the name its suspension frame
 * (app.select.SuspendContinuation) re-enters it by: invokeSuspend is the select's doSelect, which
 * waits until one of the registered clauses is selected and returns its result.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.select

import kotlinx.coroutines.selects.SelectImplementation
import kotlin.coroutines.CoroutineContext

internal open class SuspendCoroutines<R>(context: CoroutineContext) : SelectImplementation<R>(context) {
    suspend fun invokeSuspend(): R = doSelect()
}

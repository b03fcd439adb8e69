/*
 * Hand-on: kotlinx.coroutines.selects SelectImplementation, under the name its callers use, with
 * the fields they set under their names: a the select's context, c the handle disposed when the
 * select completes (disposeOnCompletion), e the result picked while the clauses register
 * (selectInRegistrationPhase). The library keeps the fields private; their getters read them.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package d2

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.selects.SelectImplementation
import kotlin.coroutines.CoroutineContext

internal typealias e_2 = SelectImplementation<*>

private fun e_2.field(name: String): Any? =
    SelectImplementation::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)

internal val e_2.a: CoroutineContext get() = context

internal var e_2.c: Any?
    get() = field("disposableHandleOrSegment")
    set(value) = disposeOnCompletion(value as DisposableHandle)

internal var e_2.e: Any?
    get() = field("internalResult")
    set(value) = selectInRegistrationPhase(value)

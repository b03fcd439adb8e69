/*
 * Stand-in for kotlinx.coroutines' onTimeout clause object (OnTimeout, which the library keeps
 * private to its package), for app.select.RegisterSelectFunction: it holds the delay a, and its
 * clause registers through RegisterSelectFunction, as the library's registers through its own
 * register.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package d2

import app.select.RegisterSelectFunction
import kotlinx.coroutines.selects.SelectClause0
import kotlinx.coroutines.selects.SelectClause0Impl
import kotlinx.coroutines.selects.SelectInstance

class b_2(@JvmField val a: Long) {
    @Suppress("UNCHECKED_CAST")
    val selectClause: SelectClause0 =
        SelectClause0Impl(this, RegisterSelectFunction.instance as (Any, SelectInstance<*>, Any?) -> Unit)
}

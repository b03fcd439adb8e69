/*
 * A Runnable whose kind picks what it runs (the app's merged runnable; RegisterSelectFunction, its
 * one caller, passes kind 1): kind 1 is a timed select clause's timeout, which tries to select the
 * clause, with Unit, in the select it was registered with.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.gesture

import kotlinx.coroutines.selects.SelectInstance

class l_2(private val target: Any?, private val kind: Int, private val argument: Any?) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (target as SelectInstance<*>).trySelect(argument!!, Unit)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}

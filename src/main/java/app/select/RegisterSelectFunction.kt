/*
 * Implements the three-argument register call for a timed select clause. It reads the delay from
 * the clause and, when that delay is positive, schedules l_2(select, 1, clause) through B_2.l for
 * the select's context.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.select

import V1.B_2
import app.gesture.l_2
import d2.a
import d2.c
import d2.e
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.selects.SelectInstance
import w1.w_2

class RegisterSelectFunction(arity: Int, owner: Class<*>?, name: String?, signature: String?, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags),
    Function3<Any?, Any?, Any?, Any?> {

    companion object {
        @JvmField
        val instance = RegisterSelectFunction(
            3,
            d2.b_2::class.java,
            "register",
            "register(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V",
            0

        )
    }

    override fun invoke(p0: Any?, p1: Any?, p2: Any?): Any? {

        val clause = p0 as d2.b_2
        val select = p1 as SelectInstance<*>
        val t = clause.a
        val obj = w_2.a

        // Non-positive delay completes at once
        if (t <= 0L) {
            (select as d2.e_2).e = obj
            // For example, t = 0 stores w_2.a in e and schedules nothing.
            return obj
        }

        val function = l_2(select, 1, clause)
        val prev = select as d2.e_2
        val context = prev.a
        prev.c = B_2.l(context).invokeOnTimeout(t, function, context)
        return obj
    }
}

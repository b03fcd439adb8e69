/* Hand-on: kotlin.coroutines.jvm.internal.CoroutineStackFrame, under the name its callers use. */
package C1

typealias d_2 = kotlin.coroutines.jvm.internal.CoroutineStackFrame

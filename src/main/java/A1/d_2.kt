/* Hand-on: kotlin.coroutines.Continuation, under the name its callers use. */
package A1

typealias d_2<T> = kotlin.coroutines.Continuation<T>

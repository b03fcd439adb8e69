/* Hand-on: kotlin.coroutines.CoroutineContext, under the name its callers use. */
package A1

typealias k_2 = kotlin.coroutines.CoroutineContext

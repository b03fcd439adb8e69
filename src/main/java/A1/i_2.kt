/* Hand-on: kotlin.coroutines.CoroutineContext.Element, under the name its callers use. */
package A1

typealias i_2 = kotlin.coroutines.CoroutineContext.Element

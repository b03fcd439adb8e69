/* Hand-on: kotlin.coroutines.CoroutineContext.Key, under the name its callers use. */
package A1

typealias j_2<E> = kotlin.coroutines.CoroutineContext.Key<E>

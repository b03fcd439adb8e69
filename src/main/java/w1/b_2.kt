/* Hand-on: kotlin.DeepRecursiveScope, under the name its callers use. */
package w1

typealias b_2<T, R> = kotlin.DeepRecursiveScope<T, R>

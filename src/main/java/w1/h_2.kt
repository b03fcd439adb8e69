/* Hand-on: kotlin.Pair, under the name its callers use. */
package w1

typealias h_2<A, B> = kotlin.Pair<A, B>

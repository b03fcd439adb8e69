/* Hand-on: kotlin.jvm.functions.Function5, under the name its callers use. */
package K1

typealias s_2<P1, P2, P3, P4, P5, R> = (P1, P2, P3, P4, P5) -> R

/* Hand-on: kotlin.jvm.functions.Function1, under the name its callers use. */
package K1

typealias l_2<P1, R> = (P1) -> R

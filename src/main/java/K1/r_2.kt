/* Hand-on: kotlin.jvm.functions.Function4, under the name its callers use. */
package K1

typealias r_2<P1, P2, P3, P4, R> = (P1, P2, P3, P4) -> R

/* Hand-on: kotlin.jvm.functions.Function3, under the name its callers use. */
package K1

typealias q_2 = (Any?, Any?, Any?) -> Any?

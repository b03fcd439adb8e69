/* Hand-on: kotlin.jvm.functions.Function2, under the name its callers use. */
package K1

typealias p_2 = (Any?, Any?) -> Any?

/* Hand-on: kotlin.jvm.functions.Function0, under the name its callers use. */
package K1

typealias Producer = () -> Any?

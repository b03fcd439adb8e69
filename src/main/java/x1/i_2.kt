/* Hand-on: kotlin.collections setOf, under the name its callers use. */
package x1

object i_2 {
    /** Hands on to setOf(vararg elements); callers pass the array itself. */
    @JvmStatic
    fun <T> b1(elements: Array<out T>): Set<T> = setOf(*elements)
}

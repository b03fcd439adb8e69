/* Hand-on: kotlin.collections listOf and listOfNotNull, under the name their callers use. */
package x1

object k_2 {
    /** Hands on to listOf(vararg elements); callers pass the array itself. */
    @JvmStatic
    fun <T> M0(elements: Array<out T>): List<T> = listOf(*elements)

    /** Hands on to listOfNotNull(element). */
    @JvmStatic
    fun <T : Any> N0(element: T?): List<T> = listOfNotNull(element)
}

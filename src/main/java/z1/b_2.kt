/* Hand-on: kotlin.comparisons compareValues, under the name its callers use. */
package z1

object b_2 {
    /** Hands on to compareValues(a, b); null is less than any value. */
    @JvmStatic
    fun <T : Comparable<*>> b(a: T?, b: T?): Int = compareValues(a, b)
}

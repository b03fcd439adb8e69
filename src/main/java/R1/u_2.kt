/*
 * Hand-on: the null check that kotlin.sequences filterNotNull() filters with, under the name its
 * callers use. Callers only touch b, which c_2 already applies.
 */
package R1

object u_2 {
    /** True for null, the elements that filterNotNull() leaves out. */
    @JvmField
    val b: (Any?) -> Boolean = { it == null }
}

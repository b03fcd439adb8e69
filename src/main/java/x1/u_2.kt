/* Hand-on: kotlin.collections EmptySet, under the name its callers use. */
package x1

object u_2 {
    /** The shared empty set that emptySet() returns. */
    @JvmField
    val a: Set<Nothing> = emptySet()
}

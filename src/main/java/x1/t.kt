/* Hand-on: kotlin.collections EmptyMap, under the name its callers use. */
package x1

object t {
    /** The shared empty map that emptyMap() returns. */
    @JvmField
    val a: Map<Nothing, Nothing> = emptyMap()
}

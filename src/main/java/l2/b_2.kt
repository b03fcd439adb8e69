/* Hand-on: kotlinx.serialization.json MAX_CHARS_IN_POOL (its default), under the name its callers use. */
package l2

object b_2 {
    /** The most chars that the pool holds in total: 2M, as in the library. */
    const val a: Int = 2 * 1024 * 1024
}

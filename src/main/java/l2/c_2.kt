/*
 * Hand-on: the char array pool of kotlinx.serialization.json (CharArrayPool), under the names its
 * callers use: a is the deque of arrays, b the total of their sizes and c the shared pool. The
 * library keeps those two fields private, so this pool is a separate one with the same shape.
 */
package l2

class c_2 {
    @JvmField
    val a = ArrayDeque<CharArray>()

    @JvmField
    var b: Int = 0

    companion object {
        @JvmField
        val c = c_2()
    }
}

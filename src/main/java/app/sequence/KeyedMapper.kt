/*
 * Maps each element of a sequence under a key fixed at construction (ResponseMapper mode 14 maps
 * a map entry's list this way, then drops nulls). Mode 3 pairs the key with the element; a null
 * element gives null, so it is dropped. No other mode is built anywhere.
 */
package app.sequence

class KeyedMapper(private val mode: Int, private val key: Any?) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = when (mode) {
        3 -> item?.let { key to it }
        else -> throw IllegalStateException("no mapping of mode $mode")
    }
}

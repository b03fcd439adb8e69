/* Hand-on: kotlin.jvm.internal.ArrayIteratorKt (an iterator over an array), under the name its callers use. */
package kotlin.jvm.internal

object z_2 {
    @JvmStatic
    fun <T> c(array: Array<T>): Iterator<T> = array.iterator()
}

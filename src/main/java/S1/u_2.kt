/* Hand-on: kotlin.text toIntOrNull, under the name its callers use. */
package S1

object u_2 {
    /** Hands on to String.toIntOrNull(). */
    @JvmStatic
    fun k0(text: String): Int? = text.toIntOrNull()
}

/* Hand-on: kotlin.text startsWith, under the name its callers use. */
package S1

object v_2 {
    /** Hands on to String.startsWith(prefix, ignoreCase). */
    @JvmStatic
    fun t0(text: String, prefix: String, ignoreCase: Boolean): Boolean = text.startsWith(prefix, ignoreCase)
}

/* Colour helpers for translucent backgrounds. */
package app.ui.alpha

object AlphaColors {
    /** [color] with its alpha replaced by [alpha] (0-255). */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int = (color and 0x00FFFFFF) or (alpha shl 24)
}
